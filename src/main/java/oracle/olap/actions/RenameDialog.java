/*
 * Shows a modal dialog that collects a new name and descriptions for a database object, previews
 * the rename DDL, and validates the name before it closes. The constructor creates the buttons,
 * lays out a prompt tab and a SQL tab, registers help and keyboard shortcuts, then fills the
 * fields from the caller's values. The dialog shares its AbstractRenameAction with the caller:
 * typed names are pushed into it for both the DDL preview and the uniqueness check. Once the modal
 * dialog is hidden, the caller reads isOKSelected and the trimmed getters to learn the outcome.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.util.OLAPNameValidator;
import oracle.olap.util.UIStringUtils;

/**
 * Serves as the single listener for all three buttons and for the Escape, F1 and Help keys; the
 * action command string is what tells these sources apart.
 */
public class RenameDialog extends JDialog implements ActionListener {

  /**
   * Set to this dialog in the constructor; actionPerformed hides the dialog through it.
   */
  private RenameDialog currentInstance = null;
  private String owner;
  private String currentName;
  /**
   * Becomes true only when OK passes validation; Cancel and Escape set it back to false.
   */
  private boolean m_clickedOK = false;
  /**
   * Shared by the buttons and the keyboard bindings; actionPerformed compares against them
   * ignoring case.
   */
  private final String OK_COMMAND = "OK_ID";
  private final String CANCEL_COMMAND = "CANCEL_ID";
  private final String HELP_COMMAND = "HELP_ID";
  /** Db upper bound string length for identifier names */
  private static final int NAME_LENGTH = 30;
  private JPanel promptPanel;
  private JButton m_btnOK, m_btnCancel, m_btnHelp;
  private JTextField oldName;
  private JTextField newName;
  private JTextField ownerName;
  private JTextField newDesctf;
  private JTextField newShortDesctf;
  private JTextField newLongDesctf;
  private OLAPActionDDLPanel sqlPanel;
  private AbstractRenameAction renameAction;
  private Database database;
  private String helpID;
  private JTabbedPane tabs;
  /**
   * These indexes match the order in which layoutComponents adds the tabs, and the change listener
   * depends on SQL_TAB being the second tab.
   */
  private final static int PROMPT_TAB = 0;
  private final static int SQL_TAB = 1;

  /**
   * Order matters here: renameAction must be assigned before initDialog, because layoutComponents
   * asks it for the object type. initDialog must create the text fields before initializeFields
   * fills them. descriptionMap must not be null, since initializeFields reads three keys from it.
   */
  public RenameDialog(Frame owner, String title, String helpID, String objectOwner,
      String objectName, Map<String, String> descriptionMap,
      Database database, AbstractRenameAction renameAction) {
    super(owner, title, true);
    setName("RenameDialog");
    currentInstance = this;
    this.owner = objectOwner;
    this.helpID = helpID;
    this.currentName = objectName;
    this.database = database;
    this.renameAction = renameAction;
    initDialog();
    initializeFields(descriptionMap);
  }

  /**
   * registerTopic needs promptPanel, which exists only after layoutComponents has run, so layout
   * comes before help registration.
   */
  private void initDialog() {
    initComponents();
    layoutComponents();
    HelpSystem.getHelpSystem().registerTopic(promptPanel, helpID);
    registerKeyboardActions();
  }

  private void initComponents() {

    // The button label and its mnemonic come from the same resource string: stripMnemonic gives
    // the visible text and getMnemonicKeyCode gives the key.
    m_btnOK = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")));
    m_btnOK.setName("m_btnOK");
    m_btnOK.setActionCommand(OK_COMMAND);
    m_btnOK.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")));
    m_btnOK.addActionListener(this);

    m_btnCancel = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
    m_btnCancel.setName("m_btnCancel");
    m_btnCancel.setActionCommand(CANCEL_COMMAND);
    m_btnCancel.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
    m_btnCancel.addActionListener(this);

    m_btnHelp = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    m_btnHelp.setName("m_btnHelp");
    m_btnHelp.setActionCommand(HELP_COMMAND);
    m_btnHelp.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
    m_btnHelp.addActionListener(this);

    // Enter invokes the defaultButton, which must be set.
    getRootPane().setDefaultButton(m_btnOK);
  }

  /**
   * Builds a two-column grid on the prompt panel, with labels at gridx 0 and stretching fields at
   * gridx 1, one row per field. A single constraints object is reused and changed row by row, so
   * each row resets gridx, weightx and fill before adding its components.
   */
  private void layoutComponents() {

    getContentPane().setLayout(new GridBagLayout());

    tabs = new JTabbedPane();

    promptPanel = new JPanel(new GridBagLayout());
    promptPanel.setName("mainPanel");
    promptPanel.setBorder(new EmptyBorder(4, 4, 4, 4));

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(4, 4, 4, 4);

    JLabel label = new JLabel(OLAPArb.getString("RENAME_DIALOG_OWNER_LABEL"));
    label.setName("lblOwner");
    promptPanel.add(label, constraints);

    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridy = 0;
    constraints.gridx = 1;

    // The 1024 is a column count that sets the preferred width, not a length limit; the minimum
    // size keeps the field at least 250 pixels wide when the dialog shrinks.
    ownerName =
            new JTextField(1024);
    ownerName.setName("ownerName");
    ownerName.setMinimumSize(new Dimension(250, 20));
    promptPanel.add(ownerName, constraints);


    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.NONE;
    label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));

    label.setName("lblOldName");
    promptPanel.add(label, constraints);

    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    oldName =
            new JTextField(1024);
    oldName.setName("oldName");
    oldName.setMinimumSize(new Dimension(250, 20));
    promptPanel.add(oldName, constraints);


    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.NONE;
    // The label includes the type that renameAction reports, for example MEASURE when a measure is
    // renamed.
    label = new JLabel(OLAPArb.format("RENAME_DIALOG_NEW_NAME_LABEL", renameAction.getObjectType()));
    label.setName("lblNewName");
    promptPanel.add(label, constraints);

    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    newName =
            new JTextField(1024);
    newName.setName("newName");
    newName.setMinimumSize(new Dimension(250, 20));
    UIStringUtils.setKeyAdapterToNameField(newName);
    promptPanel.add(newName, constraints);


    // Rows continue from gridy 2, so the three description rows land at gridy 3, 4 and 5.
    addDescriptionsToLayout(constraints);

    DialogButtonBar buttonBar = new DialogButtonBar();

    buttonBar.add(m_btnHelp, DialogButtonBar.CONSTRAINT_HELP);
    buttonBar.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
    buttonBar.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);

    tabs.add(OLAPArb.getString("RENAME_DIALOG_PROMPTS_TAB"), promptPanel);

    sqlPanel = new OLAPActionDDLPanel();
    tabs.add(OLAPArb.getString("MAP_PANEL_QUERY_TAB"), sqlPanel);

    // The tabs and the button bar both have weighty 0.5, so extra vertical space is split between
    // them; the button bar fills only horizontally.
    add(tabs, new GridBagConstraints(0, 0, 1, 1, .5, .5,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(5, 5, 5, 5), 5, 5));
    add(buttonBar, new GridBagConstraints(0, 1, 1, 1, .5, .5,
                                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(5, 5, 5, 5), 5, 5));


    // Refresh the DDL preview whenever the SQL tab is selected
    tabs.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {

          // The untrimmed new name is pushed into renameAction first, so the generated DDL
          // reflects the text as currently typed. If either call throws, an error box is shown and
          // the SQL panel text is not updated.
          if (tabs.getSelectedIndex() == SQL_TAB) {
              try {
                  renameAction.setNewObjectName(newName.getText());
                  sqlPanel.setDDLText(renameAction.getOLAPDDLStatements());
              }
              catch (Exception ex) {
                  // Falls back to toString when the exception has no message, so the box still
                  // names the exception type.
                  displayError(ex.getMessage() != null ? ex.getMessage() : ex.toString(),
                               OLAPArb.get("RENAME_DIALOG_ERROR_TITLE"), null);
              }
          }
        }
    });

  }


  /**
   * Subclasses may override this to change the description rows. An override has to advance gridy
   * itself and create newShortDesctf, newLongDesctf and newDesctf, because initializeFields and
   * the getters dereference all three.
   */
  protected void addDescriptionsToLayout(GridBagConstraints constraints)
  {
      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.gridx = 0;
      constraints.fill = GridBagConstraints.NONE;
      JLabel label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_SHORT_LABEL"));
      label.setName("lblNewShortDesc");
      promptPanel.add(label, constraints);

      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      newShortDesctf = new JTextField(1024);
      newShortDesctf.setName("newShortDescription");
      newShortDesctf.setMinimumSize(new Dimension(250, 20));

      promptPanel.add(newShortDesctf, constraints);

      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.gridx = 0;
      constraints.fill = GridBagConstraints.NONE;
      label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_LONG_LABEL"));
      label.setName("lblNewLongtDesc");
      promptPanel.add(label, constraints);

      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      newLongDesctf = new JTextField(1024);
      newLongDesctf.setName("newLongDescription");
      newLongDesctf.setMinimumSize(new Dimension(250, 20));

      promptPanel.add(newLongDesctf, constraints);

      constraints.gridy++;
      constraints.weightx = 0.0;
      constraints.gridx = 0;
      constraints.fill = GridBagConstraints.NONE;
      label = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_DESCRIPTION"));
      label.setName("lblNewDesc");
      promptPanel.add(label, constraints);

      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      newDesctf = new JTextField(1024);
      newDesctf.setName("newDescription");
      newDesctf.setMinimumSize(new Dimension(250, 20));
      promptPanel.add(newDesctf, constraints);

  }


  /**
   * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work whichever field has focus. Escape
   * maps to Cancel, and both F1 and the Help key map to Help.
   */
  private void registerKeyboardActions() {
    JComponent rootPane = getRootPane();

    rootPane.registerKeyboardAction(this, CANCEL_COMMAND,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    rootPane.registerKeyboardAction(this, HELP_COMMAND,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    rootPane.registerKeyboardAction(this, HELP_COMMAND,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Owner and old name are shown but disabled. The new-name field starts with the current name, so
   * pressing OK without editing passes the duplicate check through its current-name exemption. A
   * missing map key gives null, which setText shows as an empty field.
   */
  protected void initializeFields(Map<String, String> descriptionMap) {

    ownerName.setText(owner);
    ownerName.setEnabled(false);
    oldName.setText(currentName);
    oldName.setEnabled(false);
    newName.setText(currentName);
    newDesctf.setText(descriptionMap.get("Description"));
    newShortDesctf.setText(descriptionMap.get("ShortDescription"));
    newLongDesctf.setText(descriptionMap.get("LongDescription"));

  }

  /**
   * These getters trim surrounding whitespace and are meant to be read after the modal dialog
   * returns.
   */
  public String getNewName() {
    return newName.getText().trim();
  }

  public String getNewDescription() {
    return newDesctf.getText().trim();
  }

  public String getNewShortDescription() {
    return newShortDesctf.getText().trim();
  }

  public String getNewLongDescription() {
    return newLongDesctf.getText().trim();
  }
  public boolean isOKSelected() {
    return m_clickedOK;
  }

  /**
   * On OK, the raw text goes to renameAction before validation, so the action holds the latest
   * name even when validation fails. The dialog hides only when validateFields returns true.
   */
  public void actionPerformed(ActionEvent e) {

    String actionCommand = e.getActionCommand();

    if (actionCommand.equalsIgnoreCase(OK_COMMAND)) {

      renameAction.setNewObjectName(newName.getText());

      // Keep the dialog open when validation fails
      if (validateFields()) {
        m_clickedOK = true;
        this.currentInstance.setVisible(false);
      }

    } else if (actionCommand.equalsIgnoreCase(CANCEL_COMMAND)) {
      m_clickedOK = false;
      this.currentInstance.setVisible(false);
    } else if (actionCommand.equalsIgnoreCase(HELP_COMMAND)) {
        HelpSystem.getHelpSystem().showHelp(promptPanel);
    }
  }

  /**
   * Checks the trimmed, upper-cased name against two rules, stopping at the first failure and
   * showing its message. The name must pass OLAPNameValidator with the 30-character limit. It must
   * also not already exist, unless it equals the current name ignoring case. For example, renaming
   * SALES to sales passes even though SALES exists, because that last comparison ignores case.
   */
  private boolean validateFields() {
    String name = getNewName().toUpperCase();
    String title = OLAPArb.get("RENAME_DIALOG_ERROR_TITLE");
    String confirmMessage = null;
    String error = null;
    if (!OLAPNameValidator.isNameValid(name, NAME_LENGTH)) {
      error = OLAPArb.get("TIME_GEN_WIZARD_GENERAL_STEP_NAME_ERROR");
      displayError(error, title, confirmMessage);
      return false;
    }

    // valid name.. check if unique
    if (!isNameUnique(name) && !name.equalsIgnoreCase(currentName)) {
        // The message shows the name as typed but trimmed, together with the object type in lower
        // case.
        error =
          OLAPArb.format("RENAME_DIALOG_DUPLICATE_NAME_ERROR", getNewName(), renameAction.getObjectType().toLowerCase());
      displayError(error, title, confirmMessage);
      return false;
    }

    return true;
  }

  /**
   * Error boxes are parented on the IDE main window rather than on this dialog.
   */
  private void displayError(String error, String title, String confirmMessage) {
    MessageDialog.error(Ide.getMainWindow(), error, title, confirmMessage);
  }

  /**
   * The action decides what scope counts as a clash for its object type.
   */
  private boolean isNameUnique(String name) {

    return renameAction.isObjectNameUnique(name);
  }

  protected  String getCurrentObjectName() {
      return currentName;
  }
  
  protected  String getObjectOwner() {
      return owner;
  }


  /**
   * These accessors let subclasses reach the input widgets and the prompt panel, for instance to
   * change or extend the prompt rows.
   */
  protected JTextField getOwnerNameTxtField() {
      return ownerName;
  }

  protected JTextField getOldNameTxtField() {
      return oldName;
  }

  protected JTextField getNewNameTxtField() {
      return newName;
  }

  protected JPanel getPromptPanel () {
      return promptPanel;
  }
}
