/*
 * Builds a modal dialog around the dimension data-security editor panel, with Apply, Help and
 * Close buttons. Apply has the panel fill a new RealmConstraint, stores it with its policy name
 * through PolicyPersistance, and disposes the dialog. The constructor creates the three actions
 * before laying out the buttons that are built from them, then binds Escape and F1. It shows the
 * dialog last. Because the dialog is modal, the constructor does not return until the dialog has
 * been disposed.
 */
package oracle.olap.security;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.data.DimensionMetadataContext;

public class DimensionDataSecurityDialog extends JDialog {
    private JPanel panel;
    private DimensionDataSecurityPanel dataSecurityPanel;

    private Action saveAction;
    private Action closeAction;
    private Action helpAction;
    private final HelpProvider helpProvider;
    /**
     * Used only by the Apply action. It receives the realm the editor panel filled in, together
     * with the policy name that panel put on it.
     */
    private PolicyPersistance policyPersistance;

	public DimensionDataSecurityDialog(JFrame owner, HelpProvider provider,
                                       Connection connection,
                                       DimensionMetadataContext dimensionMC) {
        super(owner, OLAPArb.get("REALM_CREATE_TITLE"));

        helpProvider = provider;
        policyPersistance = new PolicyPersistance(connection, dimensionMC);
        dimensionMC.getDimension().getName();

        panel = new JPanel();
        // No hierarchy list is passed, so the panel's hierarchies field stays null.
        dataSecurityPanel = 
                new DimensionDataSecurityPanel(this, helpProvider, connection, dimensionMC, 
                                               null);
        dataSecurityPanel.setName("dataSecurityPanel");

        Dimension size = Ide.getMainWindow().getSize();
        // The dialog takes 60% of the IDE main window's width and 80% of its height. A 1200x800
        // window gives 720x640, which is kept. A 900x700 window gives 540x560; the width is under
        // 600, so the fixed 400x500 size is used.
        size.setSize(size.getWidth() * 0.60, size.getHeight() * 0.80);
        if (size.getWidth() < 600 || size.getHeight() < 500)            
            setSize(400, 500);
        else
            setSize(size);
        setLocationRelativeTo(owner);
        // Modality is set before setVisible, so the setVisible call at the end of the constructor
        // blocks until the dialog is disposed.
        setModal(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);                

        saveAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    // A fresh realm is built on each Apply. If saveData throws, the exception
                    // leaves this method before savePolicy and dispose, so the dialog stays open.
                    RealmConstraint realm = new RealmConstraint();
                    dataSecurityPanel.saveData(realm);
                    policyPersistance.savePolicy(realm.getPolicy(), realm);
                    dispose();
                }
            };
        closeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    dispose();
                }
            };
        helpAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ev) {
                    helpProvider.showHelp(panel, "");    
                }
            };

        // The actions must exist before this call, because each button is constructed from its
        // action.
        layoutComponents();
        registerKeyboardActions();

        setVisible(true);
    }

    private void layoutComponents() {
        JButton applyButton =
            new JButton(saveAction);
        applyButton.setName("closeButton");
        applyButton.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")));
        applyButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_APPLY_BUTTON_TEXT")));

        JButton cancelButton =
            new JButton(closeAction);
        cancelButton.setName("closeButton");
        cancelButton.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_CLOSE_BUTTON_TEXT")));
        cancelButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_CLOSE_BUTTON_TEXT")));

        JButton helpButton = new JButton(helpAction);
        helpButton.setName("helpButton");
        helpButton.setText(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
        helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));

        // button bar contains buttons
        DialogButtonBar db = new DialogButtonBar();
        db.setName("bb");
        db.add(applyButton, DialogButtonBar.CONSTRAINT_APPLY);
        db.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
        db.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);


        panel.setName("panel");
        setContentPane(panel);
        panel.setLayout(new GridBagLayout());
        int row = 0;
        // Weights of 1 in both directions let the security panel take all extra space. The button
        // bar below has vertical weight 0, so it keeps its preferred height.
        panel.add(dataSecurityPanel,
                    new GridBagConstraints(0, row, 1, 1, 1, 1,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.BOTH,
                                     new Insets(5, 0, 0, 0), 0, 5));
        row++;
        panel.add(db,
                  new GridBagConstraints(0, row, 1, 1, 1 , 0,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 5, 5, 5), 5, 5));
    }

    /**
       *Sets up a standard set of keyboard actions.
       **/
    private void registerKeyboardActions() {
        JComponent rp = getRootPane();
        // The bindings sit on the root pane under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire
        // whichever child holds focus. Escape shares the Close button's action and disposes the
        // dialog without saving.
        rp.registerKeyboardAction(closeAction,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        rp.registerKeyboardAction(helpAction,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


}
