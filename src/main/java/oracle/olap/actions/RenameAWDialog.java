/*
 * Shows a modal dialog that takes a new name for an analytic workspace, next to the current name,
 * which cannot be edited. OK hides the dialog only after the name passes the format and uniqueness
 * checks, and only then is okClicked set; Cancel and Escape hide it without setting it. The caller
 * shows the dialog and then reads isOkClicked and getNewAWName.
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.Database;
import oracle.olap.OLAPArb;
import oracle.olap.util.OLAPNameValidator;
import oracle.olap.util.UIStringUtils;

public class RenameAWDialog
    extends JDialog
    implements ActionListener {

    private String oldAWName;
    private String owner;

    private JTextField oldAWNametf;
    private JTextField newAWNametf;

    private JPanel mainPanel;

    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";

    /**
     * Passed to the new-name label text, which takes the object type as an argument.
     */
    private static final String TYPE = "AW";

    // Control Buttons
    private JButton m_btnOK;
    private JButton m_btnCancel;
    private JButton m_btnHelp;

    /**
     * Stays false unless OK is pressed with a valid name, so closing the dialog any other way
     * reads as a cancel.
     */
    private boolean okClicked = false;

    /**
     * Supplies the connection on which the uniqueness check runs when OK is pressed.
     */
    private Database database;

    public RenameAWDialog(Frame parent, String title, String helpTopicID, String oldAWName, String owner, Database database) {
        super(parent, title, true);
        setName("RenameAWDialog");
        this.owner = owner;
        this.oldAWName = oldAWName;
        this.database = database;
        initComponents();
        layoutComponents();
        // The help topic is registered on mainPanel, which exists only after layoutComponents, so
        // the two calls must stay in this order.
        HelpSystem.getHelpSystem().registerTopic(mainPanel, helpTopicID);
        this.newAWNametf.requestFocus();
    }

    private void initComponents() {
        this.oldAWNametf = new JTextField(this.oldAWName);
        this.oldAWNametf.setEditable(false);
        this.newAWNametf = new JTextField();
        this.newAWNametf.setName("newAWNametf");
		// The key handling on the name field comes from a shared utility and applies only to the
		// new-name field.
		UIStringUtils.setKeyAdapterToNameField(this.newAWNametf);

        initButtons();
    }

    private void initButtons() {
        // The same resource text gives both the visible label, with the mnemonic marker stripped,
        // and the mnemonic key.
        m_btnOK = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
        m_btnOK.setName("m_btnOK");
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

        // Enter triggers OK, so pressing it also runs the name validation.
        getRootPane().setDefaultButton(m_btnOK);
    }

    private void layoutComponents() {
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setName("mainPanel");

        setMinimumSize(new Dimension(400, 120));

        JLabel label1 = new JLabel( OLAPArb.getString("DESCRIPTION_PANEL_NAME_LABEL") );
        JLabel label = new JLabel(OLAPArb.format("RENAME_DIALOG_NEW_NAME_LABEL", TYPE));

        mainPanel.setBorder(new EmptyBorder(4, 4, 4, 4) );

        // The grid has three rows: row 0 holds the name label and the old name, row 1 the new-name
        // label and field, and row 2 the button bar across both columns.
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1; // 1 column
        cons.anchor = GridBagConstraints.EAST;
        cons.fill = GridBagConstraints.NONE;

        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets =  new Insets(4,4,4,4);

        mainPanel.add(label1, cons);

        // Only the text field columns get horizontal weight, so extra width goes to the fields and
        // the labels keep their size.
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridy = 0;
        cons.gridx = 1;

        this.oldAWNametf.setMinimumSize(new Dimension(250, 20));
        mainPanel.add(this.oldAWNametf, cons);
        
        cons.gridy++;
        cons.gridx = 0;
        cons.gridwidth = 1; // 1 column
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        mainPanel.add(label, cons);
        cons.gridx = 1;
        cons.weightx = 1;
        cons.insets =  new Insets(0,5,0,4);
        mainPanel.add(this.newAWNametf, cons);

        cons.gridy++;
        cons.gridx = 0;
        cons.gridwidth = 2; // 2 columns
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.SOUTHEAST;
        cons.insets =  new Insets(10,4,0,4);

        DialogButtonBar bar = new DialogButtonBar();
        bar.add(m_btnHelp, DialogButtonBar.CONSTRAINT_HELP);
        bar.add(m_btnOK, DialogButtonBar.CONSTRAINT_APPLY);
        bar.add(m_btnCancel, DialogButtonBar.CONSTRAINT_CANCEL);
        
        mainPanel.add(bar, cons);

        add(mainPanel);
        registerKeyboardActions();
    }

    private void registerKeyboardActions() {
        JComponent comp = (JComponent)getRootPane();
        //Close the dialog
        int cancelWhen = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        // Escape sends the cancel command through actionPerformed, so it acts the same as the
        // Cancel button.
        comp.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelWhen);

        //Help the dialog
        int helpWhen = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        // Both F1 and the Help key open help for mainPanel.
        comp.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), helpWhen);
        comp.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0), helpWhen);
    }

    public boolean isOkClicked() {
        return okClicked;
    }
    
    public String getNewAWName(){
        // Returns the field's text as typed; callers should use it only after isOkClicked is true.
        return this.newAWNametf.getText();
    }

    public void actionPerformed(ActionEvent e) {
        if( e.getActionCommand().equals(OK_COMMAND) ) {
            if( this.validateAWName() ) {
                this.okClicked = true;
                setVisible(false);
            }
        } else if( e.getActionCommand().equals(HELP_COMMAND) ) {
            HelpSystem.getHelpSystem().showHelp(mainPanel);
        } else {
            setVisible(false);
        }
    }    

    private boolean validateAWName(){
        String text = newAWNametf.getText();
        // A name that fails the format check keeps the dialog open, and this method shows no
        // message of its own.
        if (!OLAPNameValidator.isNameValid(text, 26)){
            return false;
        }
        // Uniqueness is checked among the owner's workspaces over a connection taken from the
        // database on each OK press.
        if (!OLAPNameValidator.isAWNameUnique(text,DBUtil.getInstance(database.getConnection()), owner)){
            return false;
        }
        return true;
    }
}
