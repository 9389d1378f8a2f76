// Stand-in for the UI library's standard dialog (oracle.bali.ewt.dialog.JEWTDialog).
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.button.DialogButtonBar;

/**
 * A modal dialog around one content component, with the buttons its mask names: 1 OK, 2 Cancel,
 * 4 Help. OK first asks the vetoable change listeners (a dialog closing event), then closes.
 */
public class JEWTDialog extends JDialog {
    private static final int OK = 1, CANCEL = 2, HELP = 4;
    private static final String CLOSING = "dialogClosing";
    private final VetoableChangeSupport vetoes = new VetoableChangeSupport(this);
    private final JButton ok = new JButton("OK");
    private final JButton cancel = new JButton("Cancel");
    private final JButton help = new JButton("Help");
    private final DialogButtonBar buttons = new DialogButtonBar();
    private Component content;
    private int buttonMask;
    private boolean cancelled = true;

    public JEWTDialog(Window owner, String title, int buttonMask) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeDialog(true);
            }
        });
        getRootPane().registerKeyboardAction(e -> closeDialog(true), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
        ok.addActionListener(e -> {
            try {
                vetoes.fireVetoableChange(CLOSING, Boolean.FALSE, Boolean.TRUE);
                closeDialog(false);
            } catch (PropertyVetoException ex) {
                // a listener keeps the dialog open
            }
        });
        cancel.addActionListener(e -> closeDialog(true));
        buttons.add(ok, DialogButtonBar.CONSTRAINT_APPLY);
        buttons.add(cancel, DialogButtonBar.CONSTRAINT_CANCEL);
        buttons.add(help, DialogButtonBar.CONSTRAINT_HELP);
        JPanel root = new JPanel(new BorderLayout());
        root.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        root.add(buttons, BorderLayout.SOUTH);
        setContentPane(root);
        setButtonMask(buttonMask);
    }

    public static JEWTDialog createDialog(Component parent, String title, int buttonMask) {
        Window owner = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        return new JEWTDialog(owner, title, buttonMask);
    }

    /** True for the event that OK sends its vetoable change listeners before closing. */
    public static boolean isDialogClosingEvent(PropertyChangeEvent e) {
        return CLOSING.equals(e.getPropertyName()) && Boolean.TRUE.equals(e.getNewValue());
    }

    public void setContent(Component c) {
        if (content != null) {
            getContentPane().remove(content);
        }
        content = c;
        getContentPane().add(c, BorderLayout.CENTER);
    }

    public Component getContent() {
        return content;
    }

    public int getButtonMask() {
        return buttonMask;
    }

    public void setButtonMask(int mask) {
        buttonMask = mask;
        ok.setVisible((mask & OK) != 0);
        cancel.setVisible((mask & CANCEL) != 0);
        help.setVisible((mask & HELP) != 0);
        getRootPane().setDefaultButton((mask & OK) != 0 ? ok : null);
    }

    public void setOKButtonEnabled(boolean enabled) {
        ok.setEnabled(enabled);
    }

    /** Adds a button beside OK; it closes the dialog itself through closeDialog. */
    public void addCustomButton(JButton button) {
        buttons.add(button, DialogButtonBar.CONSTRAINT_APPLY);
        if ((buttonMask & OK) == 0 && getRootPane().getDefaultButton() == null) {
            getRootPane().setDefaultButton(button);
        }
    }

    public void addVetoableChangeListener(VetoableChangeListener l) {
        vetoes.addVetoableChangeListener(l);
    }

    /** Shows the dialog and waits until it closes; true unless it was cancelled. */
    public boolean runDialog() {
        cancelled = true;
        if (getWidth() == 0 || getHeight() == 0) {
            pack();
        }
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return !cancelled;
    }

    public void closeDialog(boolean cancelled) {
        this.cancelled = cancelled;
        setVisible(false);
        dispose();
    }
}
