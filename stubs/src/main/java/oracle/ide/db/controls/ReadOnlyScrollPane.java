// Stand-in for the host IDE's scrolling read-only message area (oracle.ide.db.controls.ReadOnlyScrollPane).
package oracle.ide.db.controls;

import java.awt.Color;
import java.awt.Component;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ReadOnlyScrollPane extends JScrollPane {
    private final JTextArea text = new JTextArea(4, 40);

    public ReadOnlyScrollPane(Component owner) {
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        setViewportView(text);
    }

    /** Shows the text; an error shows in red. */
    public void setText(String message, boolean error) {
        text.setForeground(error ? Color.RED : Color.BLACK);
        text.setText(message);
        text.setCaretPosition(0);
    }
}
