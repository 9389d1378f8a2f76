// Stand-in for the host IDE's error reporter (oracle.dbtools.raptor.utils.ExceptionHandler).
package oracle.dbtools.raptor.utils;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Logs the error and, with a screen, shows its message in a dialog. */
public class ExceptionHandler {
    private static Throwable last;

    public static void handleException(Throwable t) {
        if (t == null || t == last) {
            return;
        }
        last = t;
        Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, t.getMessage(), t);
        if (!GraphicsEnvironment.isHeadless()) {
            String msg = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE));
        }
    }

    /** Forgets the last error, so the same one is shown again. */
    public static void reset() {
        last = null;
    }
}
