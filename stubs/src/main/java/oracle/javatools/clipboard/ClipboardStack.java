// Stand-in for the editor library's clipboard history (oracle.javatools.clipboard.ClipboardStack).
package oracle.javatools.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

/** The stand-in keeps no history: the current entry is whatever text the system clipboard holds. */
public final class ClipboardStack {
    private ClipboardStack() {
    }

    /** True when there is an entry to paste. */
    public static boolean adjustCurrentClipboard() {
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
