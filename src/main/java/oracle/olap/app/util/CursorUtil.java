package oracle.olap.app.util;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Switches a component between the wait cursor and the default one.
 */
public class CursorUtil {
    private CursorUtil() {
    }

    public static void setBusyCursor(Component comp) {
        if (comp != null) {
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void setDefaultCursor(Component comp) {
        if (comp != null) {
            comp.setCursor(Cursor.getDefaultCursor());
        }
    }
}
