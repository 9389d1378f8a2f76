// Stand-in for the UI library's message dialog (oracle.javatools.dialogs.MessageDialog).
package oracle.javatools.dialogs;

import java.awt.Component;
import javax.swing.JOptionPane;

/** Modal message boxes over JOptionPane; the help topic is not shown. */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void error(Component parent, String message, String title, String helpTopic) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void information(Component parent, String message, String title, String helpTopic) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean confirm(Component parent, String message, String title, String helpTopic) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** 1 for yes, 0 for no, 2 for cancel or close. */
    public static int confirmOrCancel(Component parent, String message, String title) {
        int r = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
        return r == JOptionPane.YES_OPTION ? 1 : r == JOptionPane.NO_OPTION ? 0 : 2;
    }
}
