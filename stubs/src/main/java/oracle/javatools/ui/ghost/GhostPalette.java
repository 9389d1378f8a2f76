// Stand-in for the UI library's ghost palette (oracle.javatools.ui.ghost.GhostPalette).
package oracle.javatools.ui.ghost;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/** A small floating panel holding one component under a title. */
public class GhostPalette extends JPanel {
    private JWindow window;
    private boolean hideOnLoseFocus;

    GhostPalette(JComponent content, String title) {
        super(new BorderLayout());
        add(new JLabel(title), BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    public void setHideOnLoseFocus(boolean hide) {
        hideOnLoseFocus = hide;
    }

    /** Shows the panel at its location, taken relative to the invoking window. */
    public void show(boolean animate, boolean requestFocus) {
        Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Window owner = focus == null ? null : SwingUtilities.getWindowAncestor(focus);
        window = new JWindow(owner);
        window.getContentPane().add(this);
        window.setSize(getPreferredSize());
        if (owner != null)
            window.setLocation(owner.getX() + getX(), owner.getY() + getY());
        window.setVisible(true);
        if (requestFocus)
            window.requestFocus();
        if (hideOnLoseFocus)
            window.addWindowFocusListener(new java.awt.event.WindowAdapter() {
                public void windowLostFocus(java.awt.event.WindowEvent e) {
                    hidePanel();
                }
            });
    }

    public void hidePanel() {
        if (window != null)
            window.dispose();
        window = null;
    }
}
