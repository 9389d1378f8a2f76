/*
 * Callbacks that receive the editor's full text on each change, and again with each syntax check's
 * result.
 */
package oracle.olap.syntaxbuilder.editor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.EventListener;

public interface CodeEditorTextListener extends EventListener {

  void textChanged(String text);

  void syntaxChecked(String text, boolean isValid) throws SQLException, IOException;

}
