// Stand-in for the host IDE's images by file name (oracle.dbtools.raptor.images.RaptorImage).
package oracle.dbtools.raptor.images;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RaptorImage {
    /** The image file beside this class, or a blank placeholder icon. */
    public static Icon getIcon(String name) {
        URL url = RaptorImage.class.getResource(name);
        return url != null ? new ImageIcon(url) : blank();
    }

    static Icon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
