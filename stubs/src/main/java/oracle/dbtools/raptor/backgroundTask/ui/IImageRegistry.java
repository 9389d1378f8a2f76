// Stand-in for the host IDE's task progress images (oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry).
package oracle.dbtools.raptor.backgroundTask.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public interface IImageRegistry {
    Icon LIGHT_YELLOW = dot(new Color(255, 255, 160));

    static Icon dot(Color c) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillOval(0, 0, 8, 8);
        g.dispose();
        return new ImageIcon(img);
    }
}
