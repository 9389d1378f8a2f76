/*
 * Callback told when a parser's object-name validity changes.
 */
package oracle.olap.app.syntaxparser;

import java.util.EventListener;

public interface SyntaxParserStateListener extends EventListener {

  public void stateChanged(boolean objectNamesValid);
}
