/*
 * Runs two backward searches for "ut" in a one-line editor pane and checks which match stays
 * highlighted. The highlighter is subclassed with empty popup and scroll methods, so it needs no
 * visible window. In "OUTPUT" the text "UT" starts at offsets 1 and 4. The test expects a single
 * highlight at offset 1, the match before offset 4.
 */
package oracle.olap.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Highlighter;

import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPResources;
import oracle.olap.app.searchbar.SearchOptions;

import org.junit.jupiter.api.Test;

/**
 * The find field of the SQL viewer, as its search tool drives it.
 */
class TextHighlighterTest {

    @Test
    void aSecondBackwardSearchStopsAtTheMatchJustBeforeTheCurrentOne() throws Exception {
        BasicEditorPane pane = new BasicEditorPane();
        pane.setText("OUTPUT");
        OLAPResources resources = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
        // Popup messages and scrolling are no-ops here, so the searches change only the pane's
        // highlights.
        TextHighlighter highlighter = new TextHighlighter(pane, new SearchOptions(resources), resources) {
            public void showPopupMessage(String message) {
            }

            public void updateScrollPosition(int lineNumToMakeTopmost) {
            }
        };
        for (int i = 0; i < 2; i++)
            highlighter.highlightText(new ActionEvent(pane, 0, TextHighlighter.SEARCH_BACKWARD), "ut");
        List<Integer> starts = new ArrayList<Integer>();
        // Each highlight's start offset is collected, so a stale highlight left by the first
        // search would add a second entry.
        for (Highlighter.Highlight h : pane.getHighlighter().getHighlights())
            starts.add(h.getStartOffset());
        assertEquals(List.of(1), starts);
    }
}
