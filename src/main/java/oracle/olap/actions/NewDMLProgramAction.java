/*
 * Menu action that passes its current database object to the shared NewDMLProgram instance, which
 * opens the dialog for a new DML program.
 */
package oracle.olap.actions;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.dml.NewDMLProgram;

public class NewDMLProgramAction extends AbstractMenuAction {
    public NewDMLProgramAction() {
        super();
    }

    public void launch() {
        DBObject dbObj = getDBObject();
        NewDMLProgram.getInstance().launchDialog(dbObj);
    }
}
