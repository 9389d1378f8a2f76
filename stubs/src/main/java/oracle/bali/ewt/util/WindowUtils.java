// Stand-in for the UI library's window helpers (oracle.bali.ewt.util.WindowUtils).
package oracle.bali.ewt.util;

import java.awt.Window;

public class WindowUtils {
    /** Centres the window over its owner, or on the screen when the owner is null. */
    public static void centerWindow(Window window, Window owner) {
        window.setLocationRelativeTo(owner);
    }
}
