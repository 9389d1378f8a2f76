/*
 * Listens for background parser events and, once a line has been finished while typing, re-cases
 * that line with the shared case converter. The check uses the parser's text, token list and
 * editor. The edit itself is queued to the Swing event thread, which first confirms that the caret
 * and the text still match what the parser saw.
 */
package oracle.olap.dml.editor.insight;

import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.refactor.CaseConverter;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.dml.parser.OLAPDMLParserEventListener;

public class OLAPDMLAutoformat implements OLAPDMLParserEventListener {

  /**
   * Newline offset of the line handled last; an equal end means this line was already processed,
   * so it is not redone on each parse.
   */
  private int lastEnd = -1;

  @Override public void stateChanged(final OLAPDMLBackgroundParser parser) {
    if (!DBConfig.getInstance().getBoolean("AUTOFORMAT")) {
      return;
    }
    if (parser.increments.size() > 0) {
      return;
    }
    if (!parser.isInsertion) {
      return;
    }
    final String text = parser.text;
    final BasicEditorPane editor = parser.editor;
    final int cursor = editor.getCaretPosition();
    // end is the last newline before the caret. With no newline it is -1, and nothing happens.
    int end = text.substring(0, cursor).lastIndexOf('\n');
    if (end < 0 || end == lastEnd) {
      return;
    }
    lastEnd = end;
    final List src = parser.src;
    // begin is the newline before the finished line (kept in the range), or 0; e.g. text "abc\nset
    // x\n" with caret at 10 gives end 9, begin 3, range "\nset x".
    int lineStart = text.substring(0, end).lastIndexOf('\n');
    final int begin = lineStart != -1 ? lineStart : 0;
    // reformat the finished line only if a whole token lies on it
    boolean ok = false;
    // Tokens ending before begin are skipped; the first later token decides: one inside the range
    // approves, one covering the whole range aborts, anything else stops with no change.
    for (Object o : src) {
      LexerToken token = (LexerToken)o;
      if (begin <= token.begin && token.end <= end) {
        ok = true;
        break;
      }
      if (token.end <= begin) {
        continue;
      }
      if (token.begin <= begin && end <= token.end) {
        return;
      }
      break;
    }
    if (ok) {
      try {
        final String selected = text.substring(begin, end);
        final String substitute = CaseConverter.getState().convert(selected);
        // Only same-length results are applied, so begin, end and the caret stay valid.
        if (substitute != null && selected.length() == substitute.length() && !selected.equals(substitute)) {
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                try {
                  // The document may have changed before this runs, so the edit is dropped unless
                  // the caret and text still match.
                  if (editor.getCaretPosition() != cursor || !selected.equals(editor.getText(begin, end - begin))) {
                    return;
                  }
                } catch (BadLocationException e) {
                  return;
                }
                editor.setSelectionStart(begin);
                editor.setSelectionEnd(end);
                editor.replaceSelection(substitute);
                // Replacing the selection moves the caret; since the lengths match, pos equals
                // cursor and the caret is put back.
                int pos = cursor + substitute.length() - selected.length();
                editor.setCaretPosition(pos);
              }
            });
        }
      } catch (Exception e) { }
    }
  }

}
