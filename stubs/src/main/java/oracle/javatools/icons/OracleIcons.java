// Stand-in for the UI library's icon set (oracle.javatools.icons.OracleIcons).
package oracle.javatools.icons;

import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;

/** Every icon is a blank 16x16 image. */
public final class OracleIcons {
    private static final ImageIcon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private OracleIcons() {
    }

    public static ImageIcon getIcon(String name) {
        return BLANK;
    }
}
