// Stand-in for the host IDE's connection chooser dialog (oracle.dbtools.raptor.controls.ConnectionSelectorUI).
package oracle.dbtools.raptor.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.Connections;

public class ConnectionSelectorUI {
    /** True while a caller is choosing a connection. */
    public static volatile boolean SELECTOR_ACTIVE;

    /** Asks for one of the registered connections; null when cancelled. */
    public static String getConnection(String title, String message, String initial, boolean allowNew) {
        AtomicReference<String> chosen = new AtomicReference<>();
        Runnable ask = () -> {
            String[] names = Connections.getInstance().getConnNames();
            Object sel = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, null, names,
                    initial != null && !initial.isEmpty() ? initial : names.length > 0 ? names[0] : null);
            chosen.set((String) sel);
        };
        if (SwingUtilities.isEventDispatchThread()) {
            ask.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(ask);
            } catch (InterruptedException | InvocationTargetException e) {
                return null;
            }
        }
        return chosen.get();
    }
}
