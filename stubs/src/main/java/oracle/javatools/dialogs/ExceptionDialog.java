// Stand-in for the UI library's exception dialog (oracle.javatools.dialogs.ExceptionDialog).
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** An error box with the description, the exception's message and its stack trace. */
public final class ExceptionDialog {
    private ExceptionDialog() {
    }

    public static void showExceptionDialog(Component parent, Throwable t, String title, String description, String helpTopic) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(trace.toString());
        text.setEditable(false);
        JScrollPane sp = new JScrollPane(text);
        sp.setPreferredSize(new Dimension(500, 200));
        JPanel p = new JPanel(new java.awt.BorderLayout(0, 6));
        p.add(new JLabel("<html>" + (description == null ? "" : description + "<br>") + t.getMessage() + "</html>"), "North");
        p.add(sp, "Center");
        JOptionPane.showMessageDialog(parent, p, title, JOptionPane.ERROR_MESSAGE);
    }
}
