// Stand-in for the UI library's completion provider (oracle.javatools.ui.completion.CompletionProvider).
package oracle.javatools.ui.completion;

import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

/** Supplies the choices offered at a position of a text field and inserts the chosen one. */
public interface CompletionProvider<T> {
    ListCellRenderer getCellRenderer();

    boolean handlesInsight(Document document, int offset);

    T[] getInsightData(Document document, int offset);

    void completeInsight(Document document, int offset, T choice);

    boolean isAutoPopupChar(char c);
}
