package oracle.olap.app.tree.view;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

/**
 * A check box with a third, partial state: TRUE is checked, FALSE unchecked and null partly
 * checked (drawn as a bar).
 */
public class TristateCheckBox extends JCheckBox {
    private Boolean state = Boolean.FALSE;

    public TristateCheckBox() {
        super();
    }

    public Boolean getState() {
        return state;
    }

    public void setState(Boolean state) {
        this.state = state;
        setSelected(Boolean.TRUE.equals(state));
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (state == null) {
            int h = getHeight();
            int size = Math.min(h, 13);
            int x = getInsets().left + 3;
            int y = (h - size) / 2 + size / 2 - 1;
            g.setColor(isEnabled() ? Color.DARK_GRAY : Color.GRAY);
            g.fillRect(x, y, Math.max(size - 6, 4), 2);
        }
    }
}
