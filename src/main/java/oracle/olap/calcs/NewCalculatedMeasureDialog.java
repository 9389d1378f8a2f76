/*
 * Shows the measure panel in a modal dialog over the IDE main window, with Help, OK and Cancel
 * buttons. Every button, and the Escape, F1 and Help keys, routes through actionPerformed by
 * action command. OK closes the dialog only if the panel's name check passes, and records that in
 * isOK. Cancel closes it with isOK false, and Help opens the registered help topic. Because the
 * dialog is modal, a caller's setVisible(true) returns once OK or Cancel hides it, and
 * isOKSelected and the forwarding getters then report the result.
 */
package oracle.olap.calcs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBObjectProvider;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;

public class NewCalculatedMeasureDialog extends JDialog implements ActionListener {

    /**
     * Stays false unless OK was pressed and validation passed; Cancel sets it back to false.
     */
    private boolean isOK = false;
    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";
    private NewCalcMeasurePanel calcMeasPanel = null;
    private DBObjectProvider dbop;

    public NewCalculatedMeasureDialog(Cube cube, DBObjectProvider dbop) {
        super(Ide.getMainWindow(), OLAPArb.getString("CALC_MEASURE_CREATE_DIALOG_TITLE"), true);
        this.dbop = dbop;

        init(cube);
    }

    private void init(Cube cube) {
        setMinimumSize(new Dimension(410, 245));

        setLayout(new BorderLayout());

        calcMeasPanel = new NewCalcMeasurePanel(cube, dbop);
        // The panel registered here is the same component passed to showHelp in actionPerformed,
        // which ties the Help action to this topic.
        HelpSystem.getHelpSystem().registerTopic(calcMeasPanel, "olap_create_calculated_measure");

        add(calcMeasPanel, BorderLayout.NORTH);

        /**
         * Create OK Button
         */
        JButton okBtn = new JButton(OLAPArb.get("DIALOG_OK_BUTTON_TEXT"));
        okBtn.setName("btnOK");
        okBtn.setActionCommand(OK_COMMAND);
        okBtn.addActionListener(this);
        okBtn.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_OK_BUTTON_TEXT")));
        // As the default button, OK is also triggered by Enter, so Enter goes through the same
        // validation.
        getRootPane().setDefaultButton(okBtn);

        /**
         * Create Cancel Button
         */
        JButton undoBtn = new JButton(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT"));
        undoBtn.setName("btnCancel");
        undoBtn.setActionCommand(CANCEL_COMMAND);
        undoBtn.addActionListener(this);
        undoBtn.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_CANCEL_BUTTON_TEXT")));

        /**
         * Create Help Button
         */
        JButton helpBtn = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));
        helpBtn.setName("btnHelp");
        helpBtn.setActionCommand(HELP_COMMAND);
        helpBtn.addActionListener(this);
        // The caption was built from this string after stripMnemonic, while the mnemonic key code
        // is read from the unstripped string.
        helpBtn.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_HELP_BUTTON_TEXT")));

        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.setBorder(new EmptyBorder(10, 4, 5, 5));
        buttonBar.add(helpBtn, DialogButtonBar.CONSTRAINT_HELP);
        buttonBar.add(okBtn, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(undoBtn, DialogButtonBar.CONSTRAINT_CANCEL);
        add(buttonBar, BorderLayout.SOUTH);
        registerKeyboardActions();
    }

    //
    // Register ESCAPE key to close the dialog and F1/HELP keys to show help
    //
    private void registerKeyboardActions() {
        // The bindings sit on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they fire
        // whichever child has focus. They reuse the button action commands, so keys and buttons
        // share one path.
        JComponent comp = getRootPane();

        comp.registerKeyboardAction(this,
                CANCEL_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        comp.registerKeyboardAction(this,
                HELP_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        comp.registerKeyboardAction(this,
                HELP_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();

        if (cmd.equalsIgnoreCase(OK_COMMAND)) {
            // On failure the panel has already shown its error, and the dialog stays open for
            // another try.
            if (calcMeasPanel.validateMeasureName()) {
                isOK = true;
                setVisible(false);
            }

        } else if (cmd.equalsIgnoreCase(CANCEL_COMMAND)) {
            isOK = false;
            setVisible(false);
        } else if (cmd.equalsIgnoreCase(HELP_COMMAND)) {
            HelpSystem.getHelpSystem().showHelp(calcMeasPanel);
        }

    }

    public String getMeasureName() {
        return calcMeasPanel.getMeasureName();
    }

    public String getDescription() {
        return calcMeasPanel.getDescription();
    }

    public String getLongLabel() {
        return calcMeasPanel.getLongLabel();
    }

    public String getShortLabel() {
        return calcMeasPanel.getShortLabel();
    }
 
    public boolean isOKSelected() {
        return isOK;
    }
}
