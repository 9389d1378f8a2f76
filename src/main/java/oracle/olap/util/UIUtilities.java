/*
 * Computes bounds that center a window of the given size over a parent component, keeping the new
 * origin off negative coordinates.
 */
package oracle.olap.util;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * This class provides static methods to aid user interface creation.
 *
 */
public class UIUtilities 
{
    public static Rectangle centerWindow(Component parent,
                                         int width, 
                                         int height) 
    {
        double x = parent.getX();
        double y = parent.getY();
        
        double parentWidth = parent.getWidth();
        double parentHeight = parent.getHeight();
        int newX = (int)(x + (parentWidth - width)/2.0);
        int newY = (int)(y + (parentHeight - height)/2.0);
        // Example: a parent at x=50 with width 400 and a window width of 600 gives 50 +
        // (400-600)/2 = -50, which becomes 10.
        if (newX < 0)
            newX = 10;
        if (newY < 0)
            newY = 10;
        return new Rectangle(newX, newY, width, height);
    }

}
