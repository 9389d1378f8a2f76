package oracle.olap.syntaxbuilder.editor.plugins;

import java.io.IOException;
import java.sql.SQLException;
import java.util.EventListener;

/**
 * Simple Beans Listener that fires when codeEditor text is changed 
 * 
 */
public interface CodeEditorTextListener extends EventListener {
  /**
   * Invoked when editor text changes.
   * @param string editor text
   */
  void textChanged(String string);

  /**
   * Invoked when editor text passes or fails syntax checking.
   * @param sql content to be checked
   * @param success <code>true</code> if syntax checked, <code>false</code> otherwise
   */
  void syntaxChecked(String sql, boolean success) throws SQLException,IOException;
}
