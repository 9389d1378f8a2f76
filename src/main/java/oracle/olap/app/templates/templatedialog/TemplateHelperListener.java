package oracle.olap.app.templates.templatedialog;

import java.util.EventListener;

/** 
 * Listener that notifies when a template helper has been reinitialized
 */
public interface TemplateHelperListener extends EventListener {

 /**
  * Implement if a TemplateHelper can be reinitialized, when the original implementation did not have all the data necessary to populate the Helper.
  */
  public abstract void helperReinitialized();

}
