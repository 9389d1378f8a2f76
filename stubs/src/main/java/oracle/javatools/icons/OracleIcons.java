// Stand-in for the UI library's icon set (oracle.javatools.icons.OracleIcons).
package oracle.javatools.icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

/** Every icon is a blank 16x16 placeholder with a grey frame, so that a button showing only it can be seen. */
public final class OracleIcons {
    private static final ImageIcon BLANK = new ImageIcon(placeholder());

    private OracleIcons() {
    }

    private static BufferedImage placeholder() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.drawRect(2, 2, 11, 11);
        g.dispose();
        return image;
    }

    public static ImageIcon getIcon(String name) {
        return BLANK;
    }
}
