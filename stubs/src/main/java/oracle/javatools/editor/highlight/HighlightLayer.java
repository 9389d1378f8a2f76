// Stand-in for the editor library's highlight layer (oracle.javatools.editor.highlight.HighlightLayer).
package oracle.javatools.editor.highlight;

import java.util.ArrayList;
import java.util.List;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/** A set of highlights on one text component, removed together. */
public class HighlightLayer {
    private final JTextComponent text;
    private final List<Object> tags = new ArrayList<Object>();

    public HighlightLayer(JTextComponent text) {
        this.text = text;
    }

    public Object addHighlight(HighlightStyle style, int start, int end) {
        Highlighter h = text.getHighlighter();
        if (h == null || style == null)
            return null;
        try {
            Object tag = h.addHighlight(start, end, style);
            tags.add(tag);
            return tag;
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    public void removeAllHighlights() {
        Highlighter h = text.getHighlighter();
        for (Object tag : tags)
            if (h != null)
                h.removeHighlight(tag);
        tags.clear();
    }
}
