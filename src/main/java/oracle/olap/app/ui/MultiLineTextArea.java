package oracle.olap.app.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only wrapped text that looks like a label.
 */
public class MultiLineTextArea extends JTextArea {
    public MultiLineTextArea(String text) {
        super(text);
        init();
    }

    public MultiLineTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        init();
    }

    private void init() {
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }
}
