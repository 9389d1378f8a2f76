// Stand-in for the host IDE's log page shown in a log window (oracle.ide.log.AbstractLogPage).
package oracle.ide.log;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import oracle.ide.Ide;

public class AbstractLogPage implements LogPage {
    private final String title;
    private final JTextArea text = new JTextArea(15, 80);
    private JDialog window;

    public AbstractLogPage(String title) {
        this.title = title;
        text.setEditable(false);
    }

    public void log(Object message) {
        String s = String.valueOf(message);
        SwingUtilities.invokeLater(() -> {
            text.append(s.endsWith("\n") ? s : s + "\n");
            show();
        });
    }

    public void clearAll() {
        SwingUtilities.invokeLater(() -> text.setText(""));
    }

    public AbstractLogPage getLogPageView() {
        return this;
    }

    /** Shows the page in its log window. */
    public void show() {
        if (window == null) {
            // This stub opens the page in a dialog of its own, whereas the IDE shows log pages in
            // its docked Log window.
            window = new JDialog(Ide.getMainWindow(), title);
            window.getContentPane().add(new JScrollPane(text));
            window.pack();
        }
        window.setVisible(true);
    }

    public void close() {
        if (window != null) {
            window.setVisible(false);
        }
    }
}
