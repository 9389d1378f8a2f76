/*
 * Shows a modal dialog that asks for a new analytic workspace name and a permanent tablespace, and
 * tells the caller whether the user confirmed. The constructor builds the layout and then binds
 * the tablespace chooser to the provider. The OK button, Cancel button and Escape, F1 and Help
 * keys all send command strings to actionPerformed. OK hides the dialog only after validateFields
 * accepts the name as valid and not already used by the owner. Because the dialog is modal, the
 * caller reads isOKSelected, getAWName and getTableSpaceName once setVisible(true) returns.
 */
package oracle.olap.aw;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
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
import oracle.olap.util.UIStringUtils;

/**
 * Displays the dialog for creating of a new AW
 * 
 */
public class NewAWDialog extends JDialog implements ActionListener {

    /** default table space option */
    private final static String DEFAULT_OPTION = OLAPArb.get("NEWAW_DEFAULT_TABLESPACE_TEXT");

    /** the current instance of the dialog */
    private NewAWDialog currentInstance = null;

    /**
     * Schema whose existing workspaces are searched when checking that the new name is unique.
     */
    private String owner = null;

    /**
     * Supplies the tablespaces for the chooser and is cast to Database in validateFields, so it
     * must be a Database, as NewAW passes it.
     */
    private DBObjectProvider prov = null;

    /**
     * Indicate whether the dialog is closed by the user selecting the OK button or
     * not.
     */
    private boolean m_clickedOK = false;

    /**
     * Command strings shared by the buttons and the keyboard actions; actionPerformed compares
     * them ignoring case.
     */
    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";

    private JPanel mainPanel;
    private JButton m_btnOK;
    private JButton m_btnCancel;
    private JButton m_btnHelp;
    private DBObjectChooser cmbTablespace;
    private JTextField awName;

    /**
     * Construct a new instance of a new AW modal dialog box with the specified
     * parent frame, object provider and owner.
     */
    public NewAWDialog(Frame parent, DBObjectProvider prov, String owner) {

        // The true flag makes the dialog modal, so the caller's setVisible(true) blocks until
        // actionPerformed hides it.
        super(parent, OLAPArb.get("NEWAW_DIALOG_TITLE"), true);
        setName("NewAWDialog");
        currentInstance = this;
        this.owner = owner;
        this.prov = prov;
        // initDialog must run first because it creates cmbTablespace, which initializeFields then
        // configures; swapping them would hit a null chooser.
        initDialog();
        initializeFields();
    }

    /**
     * Keep the dialog from being resized below its minimum size.
     */
    @Override
    protected void processComponentEvent(ComponentEvent e)
    {
        super.processComponentEvent(e);
        // Only resize events are corrected; every other component event just gets the default
        // handling above.
        if (ComponentEvent.COMPONENT_RESIZED != e.getID())
        {
           return;
        }

        int currentWidth = this.getWidth();
        int currentHeight = this.getHeight();
        
        Dimension minimumSize = this.getMinimumSize();
        
        // Each dimension is clamped to the minimum; with NewAW's 400x120 minimum, dragging to
        // 300x150 gives newWidth 400 and newHeight 150.
        int newWidth = Math.max(minimumSize.width,currentWidth);
        int newHeight = Math.max(minimumSize.height,currentHeight);

        // setSize runs only when a dimension was clamped, so the resize event it triggers finds
        // the size already valid and stops there.
        if ((currentWidth != newWidth) || (currentHeight != newHeight))
        {
            this.setSize(newWidth, newHeight);
        }
    }


    /**
     * Initialize the dialog and place the various components.
     */
    private void initDialog() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setName("mainPanel");

        // help topic.
        HelpSystem.getHelpSystem().registerTopic(mainPanel, "olap_new_analytic_workspace");

        // The label text carries a mnemonic marker, which is stripped for display and applied
        // separately through setMnemonic.
        m_btnOK = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
        m_btnOK.setName("m_btnOK");
        m_btnOK.setActionCommand(OK_COMMAND);
        m_btnOK.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
        m_btnOK.addActionListener(this);

        m_btnCancel = new JButton(StringUtils
                .stripMnemonic(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));
        m_btnCancel.setName("m_btnCancel");
        m_btnCancel.setActionCommand(CANCEL_COMMAND);
        m_btnCancel.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb
                .get("DIALOG_CANCEL_BUTTON_TEXT")));
        m_btnCancel.addActionListener(this);

        m_btnHelp = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
        m_btnHelp.setName("m_btnHelp");
        m_btnHelp.setActionCommand(HELP_COMMAND);
        m_btnHelp.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
        m_btnHelp.addActionListener(this);

        // Pressing Enter fires OK, which still goes through validateFields before the dialog
        // closes.
        getRootPane().setDefaultButton(m_btnOK);

        JLabel lblTablespaceName = new JLabel(OLAPArb.get("NEWAW_TABLESPACE_LABEL"));
        JLabel lblAWName = new JLabel(OLAPArb.get("NEWAW_NAME_LABEL"));

        mainPanel.setBorder(new EmptyBorder(4,4,4,4));

        // One constraints object is reused across three rows: name label and field, tablespace
        // label and chooser, then the button bar spanning both columns.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.insets = new Insets(4,4,4,4);
        mainPanel.add(lblAWName,constraints);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 0;
        constraints.gridx = 1;
        // The field stretches horizontally with weightx 1, and its minimum size keeps it at least
        // 250x20 when the dialog is narrow.
        awName = new JTextField(1024);
        awName.setName("awName");
        awName.setMinimumSize(new Dimension(250,20));
        UIStringUtils.setKeyAdapterToNameField(awName);
        mainPanel.add(awName,constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        mainPanel.add(lblTablespaceName,constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        // These narrower insets apply to the chooser row; the button bar row sets its own.
        constraints.insets =  new Insets(0,5,0,4);
        // The chooser lists only objects of type TABLESPACE.
        cmbTablespace = new DBObjectChooser(new String[] {
                    "TABLESPACE"
              });
        cmbTablespace.setName("cmbTablespace");
        mainPanel.add(cmbTablespace,constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.SOUTHEAST;
        constraints.insets = new Insets(10,4,0,4); // top
        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.add(m_btnHelp,DialogButtonBar.CONSTRAINT_HELP);
        // OK goes in the apply slot of the button bar, next to help and cancel.
        buttonBar.add(m_btnOK,DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(m_btnCancel,DialogButtonBar.CONSTRAINT_CANCEL);
        mainPanel.add(buttonBar,constraints);
        add(mainPanel);
        registerKeyboardActions();
    }

    /**
     * Register Accelerator Key to perform corresponding "Cancel" or "Help"
     * operation.
     * <PRE>
     *  - ESCAPE : launch the cancel button action 
     *  - F1 : launch the cmd_help button action
     * </PRE>
     * 
     */
    private void registerKeyboardActions() {
        JComponent root = getRootPane();

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work whichever child has focus; each
        // routes to actionPerformed with the matching command.
        root.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        root
                .registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(
                        KeyEvent.VK_F1, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The dedicated Help key opens help just as F1 does.
        root.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(
                KeyEvent.VK_HELP, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


    }

    /**
     * Initialize the fields in the dialog.
     */
    private void initializeFields() {

        // Only permanent tablespaces are offered.
        cmbTablespace.setFilter(new PropertyFilter("properties/TablespaceType",
                Tablespace.TablespaceType.PERMANENT));
        cmbTablespace.setProvider(prov);
        // With no object chosen, the chooser shows the default text, and getTableSpaceName then
        // returns null.
        cmbTablespace.setNullText(DEFAULT_OPTION);
        cmbTablespace.setDBObjectID(null);
    }

    /**
     * Return the AW name.
     * 
     * @return String - the AW name.
     */
    public String getAWName() {
        String tabValue = null;
        // Surrounding blanks are removed, so "  sales " becomes "sales"; case is left unchanged
        // here.
        tabValue = awName.getText().trim();
        return tabValue;
    }

    /**
     * return the table space name chosen.
     */
    public String getTableSpaceName() {
        String tabSpaceName = null;
        DBObject dbObject = cmbTablespace.getDBObject();

        // A null object means the default option is selected, so null is returned.
        if (dbObject != null)
            tabSpaceName = dbObject.getName();

        return tabSpaceName;
    }


    /**
     * Only a successful OK sets this true; Cancel and Escape set it false, and closing the window
     * leaves its initial false.
     */
    public boolean isOKSelected() {
        return m_clickedOK;
    }


    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String sCmd = actionEvent.getActionCommand();

        if (sCmd.equalsIgnoreCase(OK_COMMAND)) {
          // On failure an error has already been shown and the dialog stays open so the name can
          // be corrected.
          if (validateFields()) {
              m_clickedOK = true;
              currentInstance.setVisible(false);
          }
        } else if (sCmd.equalsIgnoreCase(CANCEL_COMMAND)) {
            // Cancel and Escape both clear the flag so the caller creates nothing.
            m_clickedOK = false;
            currentInstance.setVisible(false);
        } else if (sCmd.equalsIgnoreCase(HELP_COMMAND)) {
            HelpSystem.getHelpSystem().showHelp(mainPanel);
        }

    }

    /**
     * Perform a prevalidation on the user inputs in each field before returning
     * to the calling dialog.
     * 
     */
    private boolean validateFields() {

        boolean retVal = true;
        // convert the name to uppercase
        // analytic workspace is always uppercase regardless of quoted or not
        String dirName = getAWName().toUpperCase();
        String msg = null;
        // The error title is formatted with the uppercased name.
        String title = OLAPArb.format("NEWAW_ERROR_TITLE", dirName);
        String res = null;


        // The name is checked against the 26-character limit in NewAW.AW_NAME_LENGTH; the
        // uniqueness query below runs only when this passes.
        if (!OLAPNameValidator.isNameValid(dirName, NewAW.AW_NAME_LENGTH)) {
            msg = OLAPArb.get("NEWAW_ERROR_MSG_INVALID_NAME");
            MessageDialog.error(Ide.getMainWindow(), msg, title, res);
            retVal = false;
        } else {
            // check the duplicate AW name already exists
            // pass the connection object to olap api
            DBUtil dbutil = DBUtil.getInstance(((Database)prov).getConnection());
            // The database connection comes from casting the provider to Database; the check is
            // limited to the owner's schema.
            if (!OLAPNameValidator.isAWNameUnique(dirName, dbutil, owner)) {
                msg = OLAPArb.get("NEWAW_ERROR_MSG_DUPLICATE_NAME");
                MessageDialog.error(Ide.getMainWindow(), msg, title, res);
                retVal = false;
            }
        }

        // True only when both the name check and the uniqueness check pass.
        return retVal;
    }

}; // End of public class NewAWDialog extends JDialog implements ActionListener
