/*
 * Provides a base menu action for showing an object's data: launch hands the selected DB object to
 * the subclass's showData and passes any exception to the shared exception handler. It also offers
 * a helper that fetches the description languages for an object, falling back to an empty list
 * when the lookup fails.
 */
package oracle.olap.actions;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.olap.OLAPArb;
import oracle.olap.db.LanguageDBSettings;

public abstract class ViewDataAction extends AbstractMenuAction {
    
    public ViewDataAction() {
        super();
    }
    
    /**
     * Accepts menu arguments and ignores them.
     */
    public void setArgs(String args) {
    }
    
    public void launch() {
        DBObject dbo = getDBObject();
        
        try {
            showData(dbo);
        }
        catch (Exception e) {
            showErrorDialog(e);
        }
    }
    
    public abstract void showData(DBObject dbo) throws Exception;
    
    protected void showErrorDialog(Throwable e) {
      String title = OLAPArb.get("GENERIC_ERROR_TITLE");
      ExceptionHandler.handleException(e);
    }

    /**
     * When the lookup throws, the exception goes to the handler and the caller gets the immutable
     * empty list, so it must not try to add to that result.
     */
    protected List<String> getAvailableLanguageDescriptions(String schema, String objectName) {
        
        List<String> result = Collections.emptyList();
        
        try {
            result = LanguageDBSettings.getDescriptionLanguagesUnionForObjectType(schema, objectName);
        }
        catch (Exception e) {
            ExceptionHandler.handleException(e);
        }

        return result;
    }

}
