/*
 * Modal confirmation dialog for a cascade drop, owned by the IDE main window. It holds a
 * DropCascadeConfirmPanel that lists the dependents. When showTabs is true, a second tab shows the
 * drop script. A button bar with help, drop and cancel sits beneath. The user's answer goes back
 * only through the action's setUserDeleteChoice: 0 from the drop button, or 1 from cancel or
 * Escape by way of the panel. The dialog is disposed in both cases, which ends the caller's
 * blocking setVisible call.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;

/**
 *
 * Dialog to let user choose from the cascade delete details. This dialog is used for all children of
 * dimension (e.g. level, attribute) and hierarchy.
 *
 *
 */
public class DropCascadeConfirmDialog extends JDialog {

    private JTabbedPane parentTabbedPane;
    private DropCascadeConfirmPanel confirmPanel;
    private OLAPActionDDLPanel dropDDLPanel;
    private DropCascadeAction dropCascadeAction;
    private CascadeDeleteDimensionWrapper cascadeDeleteUIWrapper;
    /**
     * Position of the DDL tab; the confirmation tab goes one index before it, at 0.
     */
    private static final int DDL_TAB_INDEX = 1;
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";
    private static final String HELP_ID = "olap_drop_object";

    /**
     *
     * @param dropCascadeAction objection that initiated the action
     * @param cascadeDeleteUIWrapper list that includes dependents
     * @param objectName to drop
     * @param title to display in dialog
     * @param showTabs includes tabs that show the SQL DDL statement.
     * @param plsqlScript handle to DDL statement to display.
     */
    public DropCascadeConfirmDialog(DropCascadeAction dropCascadeAction, CascadeDeleteDimensionWrapper
                                    cascadeDeleteUIWrapper, String objectName, String title,
                                    boolean showTabs, String plsqlScript) {

        // The modal flag makes setVisible block the caller until dispose is called.
        super(Ide.getMainWindow(), title, true);

        this.dropCascadeAction = dropCascadeAction;
        this.cascadeDeleteUIWrapper = cascadeDeleteUIWrapper;

        // contains information about dependencies (e.g. cubes).
        confirmPanel = new DropCascadeConfirmPanel(this, cascadeDeleteUIWrapper, objectName,
                                                    HELP_ID);

        // drop DDL statement
        dropDDLPanel = new OLAPActionDDLPanel();

        DialogButtonBar buttonBar = new DialogButtonBar();
        JButton deleteObjBtn = new JButton(
            OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        JButton cancelBtn = new JButton(OLAPArb.getString(
            "DROP_CASCADE_NO_CHOICE"));
        JButton helpBtn = new JButton(StringUtils.stripMnemonic(OLAPArb.
            get("DIALOG_HELP_BUTTON_TEXT")));

        buttonBar.add(helpBtn, DialogButtonBar.CONSTRAINT_HELP);
        buttonBar.add(deleteObjBtn, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(cancelBtn, DialogButtonBar.CONSTRAINT_CANCEL);

        getContentPane().setLayout(new GridBagLayout());

        // Without tabs, the confirmation panel fills the same grid cell directly and no script is
        // shown.
        if (showTabs) {
            parentTabbedPane = new JTabbedPane();
            parentTabbedPane.add(confirmPanel,
                                 OLAPArb.get("DROP_DIALOG_CONFIRM_TAB_LABEL"),
                                 DropCascadeConfirmDialog.DDL_TAB_INDEX - 1);
            parentTabbedPane.add(dropDDLPanel,
                                 OLAPArb.get("DROP_DIALOG_DDL_TAB_LABEL"),
                                 DropCascadeConfirmDialog.DDL_TAB_INDEX);

            // The main content spans grid rows 0 to 3 with a vertical weight of 0.9, against 0.1
            // for the button bar in row 4. Most extra height therefore goes to the content.
            getContentPane().add(parentTabbedPane,
                                 new GridBagConstraints(0, 0, 1, 4, 1.0, 0.9,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(5, 5, 0, 5),
                                                        5, 0));

            parentTabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent chngEvt) {
                    // The script is copied into the DDL panel each time that tab is selected, not
                    // when the dialog is built.
                    if (parentTabbedPane.getSelectedIndex() ==
                        DropCascadeConfirmDialog.DDL_TAB_INDEX) {
                        dropDDLPanel.setDDLText(plsqlScript);
                    }
                }
            });
        } else {
            getContentPane().add(confirmPanel,
                                 new GridBagConstraints(0, 0, 1, 4, 1.0, 0.9,
                                                        GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(5, 5, 0, 5),
                                                        5, 0));
        }

        getContentPane().add(buttonBar,
                             new GridBagConstraints(0, 4, 1, 1, 1.0, 0.1,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(0, 5, 0, 5), 5,
                                                    0));

        deleteObjBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The answer is stored before dispose, so it is already in place when the
                    // blocking setVisible returns.
                    setConfirmAction(0);  // yes, drop cascade
                    dispose();
                }
            });
        cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Cancel is handed to the panel, which records answer 1 and disposes this
                    // dialog.
                    confirmPanel.cancelAction();
                }
            });
        helpBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    confirmPanel.helpAction();
                }
            });
        registerKeyboardActions();
    }

    /**
     * Pass the user's choice on to the parent action.
     */
    protected void setConfirmAction(int action) {
        dropCascadeAction.setUserDeleteChoice(action);
    }

    private void registerKeyboardActions() {
        // The bindings sit on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape
        // cancels and F1 opens help from whichever child has focus.
        JComponent contentPane = getRootPane();
        contentPane.registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    confirmPanel.cancelAction();
                }
            }, CANCEL_COMMAND,
                                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                          0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        contentPane.registerKeyboardAction(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    confirmPanel.helpAction();
                }
            }, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
}
