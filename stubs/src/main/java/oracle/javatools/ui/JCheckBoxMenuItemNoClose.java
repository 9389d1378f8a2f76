// Stand-in for the UI library's check box menu item (oracle.javatools.ui.JCheckBoxMenuItemNoClose).
package oracle.javatools.ui;

import javax.swing.JCheckBoxMenuItem;

/** A check box menu item that leaves its menu open when clicked. */
public class JCheckBoxMenuItemNoClose extends JCheckBoxMenuItem {
    public JCheckBoxMenuItemNoClose(String text) {
        super(text);
    }

    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED && contains(e.getPoint())) {
            doClick(0);
            setArmed(true);
            return;
        }
        super.processMouseEvent(e);
    }
}
