// Stand-in for the UI library's wrapping label (oracle.bali.ewt.text.MultiLineLabel).
package oracle.bali.ewt.text;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** Read-only text that wraps at the label's width, between words when a word wrapper is set. */
public class MultiLineLabel extends JTextArea {
    public MultiLineLabel() {
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
        setLineWrap(true);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public void setTextWrapper(WordWrapper wrapper) {
        setWrapStyleWord(wrapper != null);
    }
}
