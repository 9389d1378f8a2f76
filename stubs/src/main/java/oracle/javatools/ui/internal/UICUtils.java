// Stand-in for the UI library's test helper (oracle.javatools.ui.internal.UICUtils).
package oracle.javatools.ui.internal;

import java.awt.Component;
import javax.swing.JFrame;

public final class UICUtils {
    private UICUtils() {
    }

    /** Shows the component alone in a frame. */
    public static void runComponent(Component c) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.getContentPane().add(c);
        f.pack();
        f.setVisible(true);
    }
}
