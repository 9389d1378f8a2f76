/*
 * Shows a modal Swing dialog that collects a server directory, an EIF file name, a new analytic
 * workspace name and an optional permanent tablespace for an import. The constructor stores the
 * connection provider and owner, builds the layout, then fills the directory combo box from a
 * query and sets up the tablespace chooser. The buttons and the Escape, F1 and Help keys all send
 * command strings to actionPerformed. OK runs validateFields and hides the dialog only when every
 * check passes, setting the flag that callers read through isOKSelected before using the getters.
 */
package oracle.olap.eif;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.db.controls.DBObjectChooser;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.property.PropertyFilter;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.util.OLAPNameValidator;

/**
 * Dialog to request information required to import a workspace
 * using EIF.
 */
public class ImportFromEIFDialog
  extends JDialog
  implements ActionListener
{
  /**
   * Text the tablespace chooser shows when nothing is selected; with that choice getTableSpaceName
   * returns null.
   */
  private final String DEFAULT_OPTION = OLAPArb.get("NEWAW_DEFAULT_TABLESPACE_TEXT");

  /**
   * These command strings are shared by the buttons and the key bindings, and actionPerformed
   * compares them without regard to case.
   */
  private final String OK_COMMAND = "OK_ID";
  private final String CANCEL_COMMAND = "CANCEL_ID";
  private final String HELP_COMMAND = "HELP_ID";

  /** Used to get the list of existing AWs */
  private final String AW_LIST_SQL = "select aw from all_olap2_aws where owner = :OWNER and sf_version not like '10%' order by aw";

  /** Name of the schema in which to obtain AW name from all_olap2_aws */
  private String owner;

  /** Database connection */
  private DBObjectProvider prov = null;

  /** Is the OK button clicked ? */
  private boolean m_clickedOK = false;

  // GUI components ...
  private JPanel mainPanel;
  private JButton m_btnOK;
  private JButton m_btnCancel;
  private JButton m_btnHelp;
  private JComboBox directoryComboBox;
  private JTextField filenameTextField;
  private JTextField m_awNameField;
  private DBObjectChooser cmbTablespace;
  /**
   * Holds this dialog and is set in the constructor; actionPerformed hides the dialog through it.
   */
  private ImportFromEIFDialog currentInstance = null;

  /** Creates a new instance of ImportFromEIFDialog. */
  public ImportFromEIFDialog(Frame parent, DBObjectProvider prov, String owner)
  {
    // The dialog is modal, so setVisible(true) blocks the caller until actionPerformed hides it.
    super(parent, OLAPArb.get("EIF_IMPORT_DIALOG_TITLE"), true);
    setName ("ImportFromEIFDialog");
    // Fields are assigned before the init calls because initializeFields reads prov and
    // validateFields later reads owner.
    currentInstance = this;
    this.owner = owner;
    this.prov = prov;
    // initDialog must run first: initializeFields writes into the combo box and chooser that
    // initDialog creates.
    initDialog();
    initializeFields();
  }

  /**
   * Process component events.
   *
   * @param componentEvent the component event to process
   */
  protected void processComponentEvent(ComponentEvent componentEvent)
  {
    // Calls super first so registered listeners still get every event; only resize events are
    // clamped below.
    super.processComponentEvent(componentEvent);

    if (componentEvent.getID() != ComponentEvent.COMPONENT_RESIZED)
    {
      return;
    }

    // Clamps each dimension to the minimum size. With a minimum of 400x300 and a drag to 350x320,
    // newWidth is 400 and newHeight 320, so setSize(400, 320) runs.
    int currentWidth   = getWidth();
    int currentHeight  = getHeight();
    Dimension min = getMinimumSize();
    int newWidth = Math.max (min.width, currentWidth);
    int newHeight = Math.max (min.height, currentHeight);
    // setSize runs only when a dimension was below the minimum, so ordinary resizes pass through
    // unchanged.
    if (currentWidth != newWidth  || currentHeight != newHeight)
    {
      setSize(newWidth, newHeight);
    }
  }

  /**
   * This performs the work of building the dialog.
   */
  private void initDialog()
  {
    mainPanel = new JPanel( new GridBagLayout());
    mainPanel.setName( "mainPanel" );
    // Registers the help topic on mainPanel; the Help command later shows help for this same
    // component.
    HelpSystem.getHelpSystem().registerTopic( mainPanel, "olap_import_from_eif_file");

    setLayout (new GridBagLayout());

    // Set up the OK button
    String okTitle = OLAPArb.get("DIALOG_OK_BUTTON_TEXT");
    // The resource text carries a mnemonic marker: stripMnemonic removes it for display and
    // getMnemonicKeyCode extracts the key.
    m_btnOK = new JButton (StringUtils.stripMnemonic(okTitle));
    m_btnOK.setName("m_btnOK");
    // As the default button, OK is pressed by Enter and goes through the same validation as a
    // click.
    getRootPane().setDefaultButton(m_btnOK);
    m_btnOK.setActionCommand(OK_COMMAND);
    m_btnOK.setMnemonic(StringUtils.getMnemonicKeyCode(okTitle));
    m_btnOK.addActionListener(this);

    // Set up the Cancel button
    String cancelTitle = OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT");
    m_btnCancel = new JButton(StringUtils.stripMnemonic(cancelTitle));
    m_btnCancel.setName("m_btnCancel");
    m_btnCancel.setActionCommand(CANCEL_COMMAND);
    m_btnCancel.setMnemonic(StringUtils.getMnemonicKeyCode(cancelTitle));
    m_btnCancel.addActionListener(this);

    // Set up the Help button
    String helpTitle = OLAPArb.get("DIALOG_HELP_BUTTON_TEXT");
    m_btnHelp = new JButton(StringUtils.stripMnemonic(helpTitle));
    m_btnHelp.setName("m_btnHelp");
    m_btnHelp.setActionCommand(HELP_COMMAND);
    m_btnHelp.setMnemonic(StringUtils.getMnemonicKeyCode(helpTitle));
    m_btnHelp.addActionListener(this);

    // Set up the Directories combo box
    directoryComboBox = new JComboBox();
    directoryComboBox.setName("directoryComboBox");
    // Not editable, so the directory can only be one of the names loaded by populateDirNames.
    directoryComboBox.setEditable( false );
    JLabel directoryLabel = new JLabel();
    JLabel filenameLabel = new JLabel();
    String dirLabel = OLAPArb.get("EIF_EXPORT_DIALOG_LABEL_DIRECTORY");
    directoryLabel.setText (StringUtils.stripMnemonic(dirLabel));
    int dirMnemonicIndex = StringUtils.getMnemonicIndex(dirLabel);
    directoryLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(dirLabel));
    directoryLabel.setLabelFor(directoryComboBox);

    // Set up the Filename ...
    filenameTextField = new JTextField(1024);
    filenameTextField.setName("filenameTextField");

    String fileLabel = OLAPArb.get("EIF_EXPORT_DIALOG_LABEL_FILENAME");
    filenameLabel.setText(StringUtils.stripMnemonic(fileLabel));
    int fileMnemonicIndex = StringUtils.getMnemonicIndex(fileLabel);
    filenameLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(fileLabel));
    filenameLabel.setLabelFor (filenameTextField);

    // Build the import source panel (directory and filename)
    JPanel objectsPanel = new JPanel();

    objectsPanel.setName( "objectsPanel" );
    objectsPanel.setBorder( new TitledBorder(OLAPArb.get("EIF_IMPORT_DIALOG_LABEL_IMPORT_FROM")));
    objectsPanel.setLayout( new GridBagLayout());
    // One constraints object is reused for every panel; each block resets the fields it needs, and
    // anchor, insets and weighty carry over from earlier blocks.
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.1;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(10, 5, 0, 5);
    objectsPanel.add( directoryLabel, gbc );
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    objectsPanel.add( directoryComboBox, gbc );

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.weightx = 0.1;
    objectsPanel.add( filenameLabel, gbc );
    gbc.insets = new Insets(10, 5, 0 , 5);
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    objectsPanel.add( filenameTextField, gbc );

    JPanel workspacePanel = new JPanel();

    workspacePanel.setName("workspacePanel");
    workspacePanel.setBorder(new TitledBorder(OLAPArb.get("EIF_IMPORT_DIALOG_LABEL_CREATE_AND_IMPORT")));
    workspacePanel.setLayout(new GridBagLayout());

    // Restarts the grid for workspacePanel; the anchor and insets set for objectsPanel still
    // apply.
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    m_awNameField = new JTextField();
    m_awNameField.setName("m_awNameField");

    // Initialize and add AW Name label
    String awLabel = OLAPArb.get("NEWAW_NAME_LABEL");
    JLabel lblAWNameTitle = new JLabel(StringUtils.stripMnemonic(awLabel));
    workspacePanel.add(lblAWNameTitle, gbc);
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    lblAWNameTitle.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(awLabel));
    lblAWNameTitle.setLabelFor(m_awNameField);
    workspacePanel.add(m_awNameField, gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    // Initialize and add tablespace label
    String tablespacelabel = OLAPArb.get("NEWAW_TABLESPACE_LABEL");
    JLabel lblTablespaceTitle = new JLabel(StringUtils.stripMnemonic(tablespacelabel));
    workspacePanel.add(lblTablespaceTitle, gbc);
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    // The chooser is limited to TABLESPACE objects; its provider, filter and start value are set
    // later in populateTableSpaceNames.
    cmbTablespace = new DBObjectChooser(new String[]{"TABLESPACE"});
    cmbTablespace.setName("cmbTablespace");
    lblTablespaceTitle.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(tablespacelabel));
    lblTablespaceTitle.setLabelFor(cmbTablespace);
    workspacePanel.add(cmbTablespace, gbc);


    // Add the two panels to the main panel
    gbc.gridx = 0;
    // mainPanel stacks the source panel in row 0, the workspace panel in row 1 and the button bar
    // in row 2, each spanning two columns.
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add( objectsPanel, gbc );
    gbc.gridy++;
    mainPanel.add(workspacePanel, gbc);

    // Add the button panel
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.insets = new Insets(10, 4, 0, 4);
    mainPanel.add( getButtonBar(), gbc );

    // Finally the dialog panel
    gbc.gridy = 0;
    // fill BOTH and weightx 1.0 let mainPanel stretch with the dialog horizontally.
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.fill = GridBagConstraints.BOTH;
    add( mainPanel, gbc );

    // Finally Register the keyboard actions
    registerKeyboardActions();
  }

  private DialogButtonBar getButtonBar()
  {
    DialogButtonBar buttonbar = new DialogButtonBar();
    // DialogButtonBar places buttons by constraint; OK is registered under the apply slot.
    buttonbar.add(m_btnHelp, DialogButtonBar.CONSTRAINT_HELP);
    buttonbar.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
    buttonbar.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);
    return buttonbar;
  }

  private void registerKeyboardActions()
  {
    // Bindings on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fire wherever focus sits
    // inside the dialog. Escape sends the Cancel command, so it clears m_clickedOK and hides the
    // dialog just like the Cancel button.
    JComponent contentPane = this.getRootPane();

    // Register the ESCAPE key to call the actionPerformed(Cancel) method
    contentPane.registerKeyboardAction (
      this,
      CANCEL_COMMAND,
      KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Register the Help key to call the actionPerformed(Help) method
    contentPane.registerKeyboardAction(
      this,
      HELP_COMMAND,
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // The Help key is bound as well as F1, so either key opens the same help topic.
    contentPane.registerKeyboardAction(
      this,
      HELP_COMMAND,
      KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Both steps use prov, which must be non-null and a Database because populateDirNames casts it.
   */
  private void initializeFields()
  {
    // Initialize the combo boxes
    populateDirNames();
    populateTableSpaceNames();
  }

  private void populateDirNames()
  {
    // Run the SQL
    DBUtil dbUtil = DBUtil.getInstance(((Database)prov).getConnection());
    // Lists every directory visible to the connected user, sorted by name; each row comes back as
    // a map keyed by column name.
    List returnList = dbUtil.executeReturnList("SELECT d.directory_name directory_name FROM all_directories d ORDER BY directory_name", null);
    Iterator values = returnList.iterator();

    // Add the names of the returned elements to the combo box
    Map available = null;

    while (values.hasNext())
    {
      available = (Map) values.next();
      // The unquoted alias is folded to upper case by the database, hence the DIRECTORY_NAME key.
      // If no rows come back the combo box stays empty and validation later rejects the missing
      // directory.
      directoryComboBox.addItem(available.get("DIRECTORY_NAME"));
    }
  }

  private void populateTableSpaceNames()
  {
    // Only permanent tablespaces are offered; setDBObjectID(null) starts with no selection, so the
    // default text is shown.
    cmbTablespace.setFilter(new PropertyFilter("properties/TablespaceType", Tablespace.TablespaceType.PERMANENT));
    cmbTablespace.setProvider(prov);
    cmbTablespace.setNullText(DEFAULT_OPTION);
    cmbTablespace.setDBObjectID(null);
  }

  /**
   * Get chosen directory
   *
   * @return the directory
   */
  public String getDirectoryName()
  {
    Object value = null;
    // Items come from the directory query; with an empty list this returns null.
    value = directoryComboBox.getSelectedItem();

    return (String) value;
  }

  /**
   * Get the specified import filename
   *
   * @return chosen EIF import filename
   */
  public String getEIFFileName()
  {
    String value = null;

    // Returned untrimmed, unlike the workspace name, so leading or trailing spaces reach the
    // caller.
    value = filenameTextField.getText();

    return value;
  }

  /**
   * Get chosen tablespace
   *
   * @return the tablespace or null if one has not been choosen
   */
  public String getTableSpaceName()
  {
    String tablespaceName = null;
    // The chooser returns null when the default option is chosen, and the method then returns null
    // so the caller can fall back to the default tablespace.
    DBObject tablespaceObj = cmbTablespace.getDBObject();

    if (tablespaceObj != null)
    {
      tablespaceName = tablespaceObj.getName();
    }

    return tablespaceName;
  }

  /**
   * Gets the workspace name
   *
   * @return the workspace name
   */
  public String getAWName()
  {
    String awName = null;
    // Trimmed here; validateFields also uppercases it, but this getter returns the case as typed.
    awName = m_awNameField.getText().trim();

    return awName;
  }

  /**
   * Did the user click OK ?
   *
   * @return true if the user selected OK
   */
  public boolean isOKSelected()
  {
    // Stays false until OK passes validation, and Cancel or Escape set it back to false.
    return m_clickedOK;
  }

  /**
   * Handle button press events.
   * @param evt - The Action Event to be handled.
   */
  public void actionPerformed(ActionEvent evt)
  {
    String command = evt.getActionCommand();

    // On failure the dialog stays open with the error shown and the flag unchanged; Help likewise
    // leaves the dialog visible.
    if (command.equalsIgnoreCase(OK_COMMAND))
    {
      if (validateFields ())
      {
        m_clickedOK = true;
        currentInstance.setVisible(false);
      }
    }
    else
    {
      if (command.equalsIgnoreCase(CANCEL_COMMAND))
      {
        m_clickedOK = false;
        currentInstance.setVisible(false);
      }
      else
      {
        if (command.equalsIgnoreCase(HELP_COMMAND))
        {
          HelpSystem.getHelpSystem().showHelp( mainPanel );
        }
      }
    }
  }

  /**
   * Validate fields, showing an error for the first invalid one.
   * @return true if all the fields are valid, else false.
   */
  private boolean validateFields()
  {
    // Checks run in order: file name, directory, name syntax, name uniqueness. The first failure
    // shows an error over the IDE main window and returns false, so later checks, including the
    // database query, are skipped.
    boolean valid = true;
    String eifFilename = getEIFFileName();
    String dirname = getDirectoryName();
    // Both name checks use the uppercased name, so "sales" and "SALES" are tested as the same
    // workspace.
    String awName = this.getAWName().toUpperCase();
    String errMsg = null;
    String errHeading = OLAPArb.get("EIF_IMPORT_ERROR_TITLE");

    // The file name is not trimmed, so a value made only of spaces passes this check.
    if (eifFilename.length() == 0)
    {
      errMsg = OLAPArb.get("EIF_EXPORT_ERROR_MSG_NO_FILENAME");
      MessageDialog.error( Ide.getMainWindow(),
        errMsg, errHeading, null );
      return false; // no more steps inthe validation
    }

    // Null covers an empty directory list; the combo box is not editable, so the length test only
    // applies to an empty item.
    if (dirname == null || dirname.length() == 0)
    {
      errMsg = OLAPArb.get("EIF_EXPORT_ERROR_NO_DIRECTORY_SUPPLIED");
      MessageDialog.error( Ide.getMainWindow(),
        errMsg, errHeading, null );
      return false; // no more steps inthe validation
    }

    if (!OLAPNameValidator.isNameValid(awName, 26))
    {
      errMsg = OLAPArb.get("NEWAW_ERROR_MSG_INVALID_NAME");
      MessageDialog.error(Ide.getMainWindow(), errMsg, errHeading, null);
      return false; // no more steps inthe validation
    }

    // Queries the owner's schema on the provider's connection; it runs only after the syntax check
    // has passed.
    if (!OLAPNameValidator.isAWNameUnique(awName, DBUtil.getInstance(((Database)prov).getConnection()), owner))
    {
      errMsg = OLAPArb.get("NEWAW_ERROR_MSG_DUPLICATE_NAME");
      MessageDialog.error(Ide.getMainWindow(), errMsg, errHeading, null);
      return false; // no more steps inthe validation
    }

    // Reached only after all four checks pass, so this always returns true.
    return valid;
  }

}
