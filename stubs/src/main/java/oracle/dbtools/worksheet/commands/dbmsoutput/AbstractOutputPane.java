// Stand-in for the host IDE's output pane base (oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane).
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public abstract class AbstractOutputPane extends JPanel {
    protected final JTextArea text = new JTextArea();

    protected AbstractOutputPane() {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    /** The text shown, or null when the pane is empty. */
    public String getOutputText() {
        String t = text.getText();
        return t.isEmpty() ? null : t;
    }
}
