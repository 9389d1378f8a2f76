package oracle.olap.app.templates.templatedialog;

import java.util.EventListener;

/** 
 * Listener that notifies when template has changed UI state
 */
public interface SyntaxListener extends EventListener {

  /**
   * The user had changed the target and value of the template.
   * @param target is the syntax component in the GUI that was modified. Null if change was not caused by a single target, for example a change of the mode in a combo box.
   * @param syntax The syntax that the user changed in the interface
   */
  public abstract void syntaxChanged(Object target,
                                     String syntax);

}
