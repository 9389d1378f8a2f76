// Stand-in for the UI library's exception dialog (oracle.javatools.dialogs.ExceptionDialog).
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** An error box with the exception's message over the description (its stack trace when there is none), which scrolls. */
public final class ExceptionDialog {
    private ExceptionDialog() {
    }

    public static void showExceptionDialog(Component parent, Throwable t, String title, String description, String helpTopic) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        JTextArea text = new JTextArea(description == null ? trace.toString() : description);
        text.setEditable(false);
        JScrollPane sp = new JScrollPane(text);
        sp.setPreferredSize(new Dimension(500, 200));
        JPanel p = new JPanel(new java.awt.BorderLayout(0, 6));
        JTextArea message = new JTextArea(t.getMessage());
        message.setLineWrap(true);
        message.setEditable(false);
        message.setOpaque(false);
        message.setSize(500, 1);
        p.add(message, "North");
        p.add(sp, "Center");
        JOptionPane.showMessageDialog(parent, p, title, JOptionPane.ERROR_MESSAGE);
    }
}
