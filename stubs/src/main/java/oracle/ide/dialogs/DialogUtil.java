// Stand-in for the host IDE's dialog helpers (oracle.ide.dialogs.DialogUtil).
package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.Window;
import javax.swing.SwingUtilities;
import oracle.ide.net.URLChooser;

public class DialogUtil {
    public static URLChooser newURLChooser() {
        return new URLChooser();
    }

    public static Window getAncestorDialog(Component c) {
        return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }
}
