/*
 * A modal confirmation dialog for an OLAP DDL action. Its first tab shows the owner and object
 * name as read-only fields together with the action's confirmation message. Its second tab shows
 * the DDL statements the action would run. The constructor stores its arguments before initDialog,
 * because the layout reads the action and the name, and initializeFields then fills the fields.
 * Buttons and key bindings all route through actionPerformed. OK and Cancel hide the dialog and
 * record the choice, which callers read with isOKSelected once the modal show returns.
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

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.help.HelpSystem;
import oracle.olap.OLAPArb;

public class ConfirmDialog extends JDialog implements ActionListener {

  /**
   * Always refers to this dialog; it serves as the parent of the DDL error box and is the dialog
   * hidden by OK and Cancel.
   */
  private ConfirmDialog currentInstance = null;
  private String owner;
  private String currentName;
  /**
   * Stays false unless OK passes validateFields; Cancel sets it back to false.
   */
  private boolean m_clickedOK = false;
  /**
   * These command strings are compared case-insensitively in actionPerformed and are also bound to
   * keys in registerKeyboardActions.
   */
  private final String OK_COMMAND = "OK_ID";
  private final String CANCEL_COMMAND = "CANCEL_ID";
  private final String HELP_COMMAND = "HELP_ID";
  private JPanel promptPanel;
  private JButton m_btnOK, m_btnCancel, m_btnHelp;
  private JLabel lblObjName;
  private JTextField objectName;
  private JTextField ownerName;
  private OLAPActionDDLPanel sqlPanel;
  private AbstractOLAPDDLAction olapDDLAction;
  private String helpID;
  private JTabbedPane tabs;
  /**
   * Index of sqlPanel in tabs; the prompts tab is index 0.
   */
  private static final int SQL_TAB = 1;


  /**
   * Default constructor
   *
   * @param parent     Parent
   * @param title      Dialog's title (JDialog's can display titles truncated/wrapped accordingly if too long for the native titlebar)
   */

  public ConfirmDialog(Frame parent,String title, String helpID, String owner, String name, AbstractOLAPDDLAction action) {
    // Modal, so a caller's setVisible(true) blocks until OK or Cancel hides the dialog.
    super(parent, title, true);

    setName("ConfirmDialog");
    // All of these fields must be set before initDialog, because layoutComponents calls
    // olapDDLAction.getConfirmMessage(currentName).
    currentInstance = this;
    this.owner = owner;
    this.helpID = helpID;
    this.currentName = name;
    this.olapDDLAction = action;
    initDialog();
    initializeFields();

  }

  private void initDialog() {
    initComponents();
    layoutComponents();
    // promptPanel exists only after layoutComponents, so this call must follow it; Help later
    // looks the topic up on the same panel.
    HelpSystem.getHelpSystem().registerTopic(promptPanel, helpID);
    registerKeyboardActions();
  }

  private void initComponents() {
    // The button shows the text with its mnemonic marker stripped, and the mnemonic key is read
    // from the unstripped text.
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
    // Pressing Enter triggers OK through the default button.
    this.getRootPane().setDefaultButton(m_btnOK);
  }

  private void layoutComponents() {
    this.setLayout(new GridBagLayout());
    tabs = new JTabbedPane();
    //Set up the main panel
    promptPanel = new JPanel(new GridBagLayout());
    promptPanel.setName("mainPanel");
    promptPanel.setBorder(new EmptyBorder(4, 4, 4, 4));

    //msg label
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(4, 4, 4, 4);

    // Row 0 puts a fixed-size label in column 0 and a field in column 1 that stretches
    // horizontally with weightx 1.0.
    JLabel ownerLabel = new JLabel(OLAPArb.getString("RENAME_DIALOG_OWNER_LABEL"));
    ownerLabel.setName("lblOwner");
    promptPanel.add(ownerLabel, constraints);

    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridy = 0;
    constraints.gridx = 1;
    // The column count sets the preferred width; the minimum size keeps the field at least 250 by
    // 20 when the layout shrinks it.
    ownerName = new JTextField(1024);
    ownerName.setName("ownerName");
    ownerName.setMinimumSize(new Dimension(250, 20));
        
    promptPanel.add(ownerName, constraints);

    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.NONE;
    lblObjName = new JLabel(OLAPArb.getString("DESCRIPTION_PANEL_NAME_LABEL"));
    lblObjName.setName("lblObjName");
    promptPanel.add(lblObjName, constraints);

    constraints.gridx=1;
    constraints.weightx=1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    objectName = new JTextField(1024);
    objectName.setName("objectName");
    objectName.setMinimumSize(new Dimension(250, 20));
    promptPanel.add(objectName, constraints);

    // gridx is still 1 here, so the confirmation message sits in row 2 under the fields, centred.
    constraints.gridy++;
    constraints.anchor = GridBagConstraints.CENTER;
    JLabel lblConfirm = new JLabel(olapDDLAction.getConfirmMessage(currentName));
    lblConfirm.setName("lblConfirmMsg");
    promptPanel.add(lblConfirm, constraints);
    constraints.gridy++;
    constraints.fill=GridBagConstraints.BOTH;
    constraints.weighty = 1.0;
    // The empty filler in row 3 has weighty 1.0 and takes all the extra height, which keeps the
    // rows above at the top.
    promptPanel.add(new JPanel(), constraints);


    //Create the Ok/Cancel/Help buttons
    DialogButtonBar buttonBar = new DialogButtonBar();
    buttonBar.add(m_btnHelp, DialogButtonBar.CONSTRAINT_HELP);
    buttonBar.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
    buttonBar.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);
       
    // The add order gives prompts index 0 and SQL index 1, which must match SQL_TAB.
    tabs.add(OLAPArb.getString("RENAME_DIALOG_PROMPTS_TAB"), promptPanel);
    sqlPanel = new OLAPActionDDLPanel();
    tabs.add(OLAPArb.getString("MAP_PANEL_QUERY_TAB"), sqlPanel);

    // The tabs span grid rows 0 to 3 with weighty 0.9 and the button bar takes row 4 with 0.1, so
    // extra height is split about 9 to 1.
    this.add(tabs, new GridBagConstraints(0, 0, 1, 4, 1.0, .9, GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 5, 0));
    this.add(buttonBar, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 5, 0));

    // refresh the DDL text whenever the SQL tab is selected
    tabs.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            // SQL_TAB must match the index of sqlPanel, the second tab added. The DDL is
            // regenerated on every selection of that tab, so it reflects the action's current
            // state. If generation throws, the error is shown to the user.
            if (tabs.getSelectedIndex() == SQL_TAB)
            try {
                sqlPanel.setDDLText(olapDDLAction.getOLAPDDLStatements());
            }
            catch(Exception ex) {
                JOptionPane.showMessageDialog(currentInstance, ex.toString(), getTitle(),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    });
    
  }

  /**
   * Register any keyboard actions for our content pane.
   */
  private void registerKeyboardActions() {
    JComponent contentPane = this.getRootPane();
    // Escape sends CANCEL_COMMAND, F1 sends HELP_COMMAND, and each behaves like the matching
    // button.
    contentPane.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    contentPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // use the help key from the keyboards which have it 
    contentPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }


  //initialize form fields
  private void initializeFields() {
    // The owner is shown for display only and cannot be edited.
    ownerName.setText(this.owner);
    ownerName.setEnabled(false);   
    // With no name given, the whole name row is hidden.
    if (currentName == null) {
      lblObjName.setVisible(false);
      objectName.setVisible(false);
    }
    else {
      objectName.setVisible(true);
      objectName.setText(this.currentName);
    }
    objectName.setEnabled(false);
  }

  public boolean isOKSelected() {
    return m_clickedOK;
  }

  public void actionPerformed(ActionEvent ae) {
    String ac = ae.getActionCommand();
    if (ac.equalsIgnoreCase(OK_COMMAND)) {
      // validateFields currently returns true, so OK always closes the dialog.
      if(validateFields()) {
        m_clickedOK = true;
        // The dialog is hidden, not disposed, so the caller can still read isOKSelected
        // afterwards.
        currentInstance.setVisible(false);
      }
    } else if (ac.equalsIgnoreCase(CANCEL_COMMAND)) {
      m_clickedOK = false;
      currentInstance.setVisible(false);
    } else if (ac.equalsIgnoreCase(HELP_COMMAND)) {
      HelpSystem.getHelpSystem().showHelp(promptPanel);
    }
  }

  private boolean validateFields() {
        return true;

  }

}
