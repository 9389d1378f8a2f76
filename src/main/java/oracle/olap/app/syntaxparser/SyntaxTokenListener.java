/*
 * Callback that receives each token's text, type and offset.
 */
package oracle.olap.app.syntaxparser;

import java.util.EventListener;

public interface SyntaxTokenListener extends EventListener {

  public void processToken(String token, String type, int offset);
}
