/*
 * Implements a modal dialog that collects a server directory and a file name for the EIF export.
 * The constructor builds the layout and fills the directory list by querying all_directories on
 * the given connection. OK, Cancel and Help, plus the Escape, F1 and Help keys, all go to
 * actionPerformed, which hides the dialog. OK hides it only after validateFields passes. Once
 * setVisible(true) returns, the caller reads isOKSelected, getDirectoryName and getEIFFileName.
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
import java.sql.Connection;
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
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;

public class ExportToEIFDialog extends JDialog implements ActionListener  {

  private final String OK_COMMAND     = "OK_ID";
  private final String CANCEL_COMMAND = "CANCEL_ID";
  private final String HELP_COMMAND     = "HELP_ID";

  private String owner = null;
  private Connection conn = null;
  private String awName = null;
  
  /**
   * Becomes true only on an OK that passes validation; Cancel and Escape reset it to false.
   */
  private boolean m_clickedOK = false;
  
  private JPanel mainPanel = null;
  private JButton m_btnOK = null;
  private JButton m_btnCancel = null;
  private JButton m_btnHelp = null;

  private JComboBox cboDirs = null;  
  private JTextField fileName = null;
  
  /**
   * Set to this in the constructor; actionPerformed uses it to hide the dialog.
   */
  private ExportToEIFDialog currentInstance = null;

  public ExportToEIFDialog(Frame ownerFrame, Connection conn, String owner, String awName) { 
    super(ownerFrame, OLAPArb.get("EIF_EXPORT_DIALOG_TITLE"), true);;
    setName("ExportToEIFDialog");
    
    currentInstance = this;
    
    this.owner = owner;
    this.conn = conn;
    this.awName = awName;

    // initDialog must run first because populateDirNames adds items to the combo box that
    // initDialog creates.
    initDialog();
    initializeFields();
  }
  
  @Override
  protected void processComponentEvent(ComponentEvent ce) {
    super.processComponentEvent(ce);

    int id = ce.getID();
    switch (id) {
    case ComponentEvent.COMPONENT_RESIZED:
    {
      int width = getWidth();
      int h = width;
      
      int height = getHeight();
      int v = height;
      
      Dimension size = getMinimumSize();
      
      h = Math.max(size.width, h);
      v = Math.max(size.height, v);

      if (width != h || height != v) {
        setSize(h, v);
      }
    }

    break;
    }
  }
  
  private void initDialog() {
    mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setName("mainPanel");
    
    // Attaches a help topic to the panel; the Help button and keys later show help for this same
    // panel.
    HelpSystem.getHelpSystem().registerTopic(mainPanel, "olap_export_to_eif_file");
    
    setLayout(new GridBagLayout());
    
    m_btnOK = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
    m_btnOK.setName("m_btnOK");
    // Makes Enter trigger OK, which still goes through validation.
    getRootPane().setDefaultButton(m_btnOK);
    m_btnOK.setActionCommand(OK_COMMAND);
    m_btnOK.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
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
    
    // The top label shows the object name through a format pattern.
    JLabel lblTop = new JLabel(OLAPArb.format("EIF_EXPORT_DIALOG_LABEL", awName));
    JLabel lblFileName = new JLabel(StringUtils.stripMnemonic(OLAPArb.get("EIF_EXPORT_DIALOG_LABEL_FILENAME")));
    JLabel lblDirectory = new JLabel(StringUtils.stripMnemonic(OLAPArb.get("EIF_EXPORT_DIALOG_LABEL_DIRECTORY")));

    cboDirs = new JComboBox();
    cboDirs.setName("cboDirs");
    cboDirs.setEditable(false);
   
    mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The top label spans both columns; the label and control rows below use one column each.
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(4, 4, 4, 4);
    mainPanel.add(lblTop, gbc);

    gbc.gridy++;
    gbc.gridwidth = 1;
    mainPanel.add(lblDirectory, gbc);

    // Only the control column gets horizontal weight, so it takes up any extra width while the
    // labels keep their size.
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    mainPanel.add(cboDirs, gbc);

    // A width of 1024 columns gives the field a very wide preferred size. The 250x20 minimum set
    // below is what GridBagLayout falls back to when the preferred sizes do not fit.
    fileName = new JTextField( 1024 );
    fileName.setName("fileName");
    
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    mainPanel.add(lblFileName, gbc);
    
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(0, 5, 0, 4);
    fileName.setMinimumSize(new Dimension(250, 20));
    mainPanel.add(fileName, gbc);

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.insets = new Insets(10,4,0,4);
    // The button bar spans both columns in the last row, anchored to the bottom right.
    mainPanel.add(getButtonBar(), gbc);

    // These constraints are reused to place mainPanel as the only child of the dialog, filling it
    // in both directions.
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(5,5,5,5);
    gbc.fill = GridBagConstraints.BOTH;
    add(mainPanel, gbc);

    registerKeyboardActions();
  }

  private DialogButtonBar getButtonBar() {
    DialogButtonBar dbb = new DialogButtonBar();
    dbb.add(m_btnHelp,   DialogButtonBar.CONSTRAINT_HELP);
    dbb.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
    dbb.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);
    return dbb;
  }
  
  private void registerKeyboardActions() {
    JComponent content = getRootPane();
    
    // Escape sends CANCEL_COMMAND, so it acts like the Cancel button.
    content.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                                                 0), JComponent.
                                    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // Both F1 and the Help key open the same help as the Help button.
    content.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    content.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  private void initializeFields() {
    populateDirNames();
  }
  
  private void populateDirNames() {
    DBUtil dbUtil = DBUtil.getInstance(conn);
    
    // The unquoted alias is returned in upper case, which is why each row is read with the key
    // DIRECTORY_NAME below. The ORDER BY lists the directories alphabetically in the combo box.
    String sql = "SELECT d.directory_name directory_name FROM all_directories d ORDER BY directory_name";
    // The raw cast treats each returned row as a map from column name to value.
    List<Map> dirs = (List<Map>) (List) dbUtil.executeReturnList(sql, null);
    for(Map dir: dirs) {
      cboDirs.addItem(dir.get("DIRECTORY_NAME"));
    }
  }

  public String getDirectoryName() {
    String directoryName = null;
    // Null when the combo box is empty, for example when the query returned no rows.
    directoryName = (String)cboDirs.getSelectedItem();
    return directoryName;
  }

  public String getEIFFileName() {
    String fname = null;
    fname = fileName.getText();
    return fname;
  }
  
  public boolean isOKSelected() {
    return m_clickedOK;
  }
  
  public void actionPerformed(ActionEvent e) {
    String actionCommand = e.getActionCommand();

    // Commands are compared without regard to case; the keyboard bindings send the same strings as
    // the buttons.
    if (actionCommand.equalsIgnoreCase(OK_COMMAND)) {
      if (validateFields()) {
        m_clickedOK = true;
        // Hiding the modal dialog makes setVisible(true) return in the caller.
        currentInstance.setVisible(false);
      }

    } else if(actionCommand.equalsIgnoreCase(CANCEL_COMMAND)) {
      m_clickedOK = false;
      currentInstance.setVisible(false);
      
    } else if(actionCommand.equalsIgnoreCase(HELP_COMMAND)) {
        // Help leaves the dialog open and the choice unchanged.
        HelpSystem.getHelpSystem().showHelp(mainPanel);
    }
  }

  /**
   * Checks the file name first, so only one error is shown per OK press. On any error the dialog
   * stays open.
   */
  private boolean validateFields() {
    boolean isValid = true;
    
    String eifFileName = getEIFFileName();
    String directoryName = getDirectoryName();

    String details = null;
    String title = OLAPArb.get("EIF_EXPORT_ERROR_TITLE");

    // A blank field gives an empty string, which is rejected here; a file name of only spaces
    // passes.
    if( eifFileName.length() == 0 ) {
      String msg = OLAPArb.get("EIF_EXPORT_ERROR_MSG_NO_FILENAME");
      MessageDialog.error(Ide.getMainWindow(), msg, title, details);
      isValid = false;
    } else if( directoryName == null || directoryName.length() == 0 ){
      String msg = OLAPArb.get("EIF_EXPORT_ERROR_NO_DIRECTORY_SUPPLIED");
      MessageDialog.error(Ide.getMainWindow(), msg, title, details);
      isValid = false;      
    }

    return isValid;
  }
}
