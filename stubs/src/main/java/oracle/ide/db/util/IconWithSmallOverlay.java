// Stand-in for the host IDE's icon with a small icon drawn in its corner (oracle.ide.db.util.IconWithSmallOverlay).
package oracle.ide.db.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.Icon;

public class IconWithSmallOverlay implements Icon {
    private final Icon base;
    private final Icon overlay;

    public IconWithSmallOverlay(Icon base, Icon overlay) {
        this.base = base;
        this.overlay = overlay;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (base != null) {
            base.paintIcon(c, g, x, y);
        }
        if (overlay != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
            g2.scale(0.5, 0.5);
            overlay.paintIcon(c, g2, 0, 0);
            g2.dispose();
        }
    }

    public int getIconWidth() {
        return base != null ? base.getIconWidth() : overlay != null ? overlay.getIconWidth() : 16;
    }

    public int getIconHeight() {
        return base != null ? base.getIconHeight() : overlay != null ? overlay.getIconHeight() : 16;
    }
}
