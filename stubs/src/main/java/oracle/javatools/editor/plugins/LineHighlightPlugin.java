// Stand-in for the editor library's current line highlight plug-in (oracle.javatools.editor.plugins.LineHighlightPlugin).
package oracle.javatools.editor.plugins;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;

/** Tints the line that holds the caret. */
public class LineHighlightPlugin implements EditorPlugin, CaretListener {
    private static final HighlightStyle STYLE = new HighlightStyle("line-highlight", new Color(235, 240, 250), null);
    private BasicEditorPane pane;
    private HighlightLayer layer;

    public void install(BasicEditorPane pane) {
        this.pane = pane;
        layer = pane.createHighlightLayer();
        pane.addCaretListener(this);
    }

    public void deinstall(BasicEditorPane pane) {
        pane.removeCaretListener(this);
        pane.destroyHighlightLayer(layer);
        this.pane = null;
    }

    public void caretUpdate(CaretEvent e) {
        layer.removeAllHighlights();
        int line = pane.getLineFromOffset(e.getDot());
        layer.addHighlight(STYLE, pane.getLineStartOffset(line), pane.getLineEndOffset(line));
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
