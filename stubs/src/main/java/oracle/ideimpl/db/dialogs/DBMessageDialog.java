// Stand-in for the host IDE's error dialog of database editors (oracle.ideimpl.db.dialogs.DBMessageDialog).
package oracle.ideimpl.db.dialogs;

import java.awt.Component;
import java.util.logging.Level;
import javax.swing.JOptionPane;
import oracle.ide.Ide;
import oracle.javatools.db.DBObject;

public class DBMessageDialog {
    public static void showErrorDialog(Throwable error, DBObject object, Level level) {
        showErrorDialog(error, Ide.getMainWindow(), level, null, null, null);
    }

    public static void showErrorDialog(String message, DBObject object, Level level) {
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, object == null ? "Error" : object.getName(),
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(Throwable error, Component parent, Level level, String message, String title,
            String helpId) {
        String text = message != null ? message : error.getMessage() != null ? error.getMessage() : error.toString();
        JOptionPane.showMessageDialog(parent, text, title == null ? "Error" : title, JOptionPane.ERROR_MESSAGE);
    }
}
