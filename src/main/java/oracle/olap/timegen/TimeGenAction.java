/*
 * Menu action that opens the time-generation wizard on the database object currently selected, as
 * returned by getDBObject.
 */
package oracle.olap.timegen;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.timegen.ui.wizard.TimeGenWizMain;

public class TimeGenAction extends AbstractMenuAction {

    public TimeGenAction() {
        super();
    }

    public void launch() {
        DBObject selectedDbObj = getDBObject();
        TimeGenWizMain.getInstance().launchWizard(selectedDbObj);
        
    }
}
