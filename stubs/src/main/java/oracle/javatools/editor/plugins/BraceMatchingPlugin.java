// Stand-in for the editor library's brace matching plug-in (oracle.javatools.editor.plugins.BraceMatchingPlugin).
package oracle.javatools.editor.plugins;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.language.BraceProvider;
import oracle.javatools.editor.language.LanguageSupport;

/** Highlights the brace next to the caret and its match, through the document's brace provider. */
public class BraceMatchingPlugin implements EditorPlugin, CaretListener {
    private static final HighlightStyle STYLE = new HighlightStyle("brace-match", new Color(190, 220, 255), null);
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
        if (!(pane.getDocument() instanceof BasicDocument))
            return;
        LanguageSupport ls = ((BasicDocument) pane.getDocument()).getLanguageSupport();
        BraceProvider bp = ls == null ? null : ls.getBraceProvider();
        if (bp == null)
            return;
        for (int at : new int[] { e.getDot() - 1, e.getDot() }) {
            int match = bp.findMatchingBrace(at);
            if (match >= 0) {
                layer.addHighlight(STYLE, at, at + 1);
                layer.addHighlight(STYLE, match, match + 1);
                return;
            }
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
