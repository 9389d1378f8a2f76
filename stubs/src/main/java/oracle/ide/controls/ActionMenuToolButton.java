// Stand-in for the host IDE's tool button with a drop-down of actions (oracle.ide.controls.ActionMenuToolButton).
package oracle.ide.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ActionMenuToolButton extends JButton {
    private final JPopupMenu popup = new JPopupMenu();

    public ActionMenuToolButton(ToggleAction action) {
        super(action);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    popup.show(ActionMenuToolButton.this, 0, getHeight());
                }
            }
        });
    }

    public void setMenuActions(ToggleAction[] actions) {
        popup.removeAll();
        for (ToggleAction a : actions) {
            if (a != null) {
                popup.add(new JMenuItem(a));
            }
        }
    }

    public JPopupMenu getPopup() {
        return popup;
    }
}
