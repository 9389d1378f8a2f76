/*
 * IDE controller for the time-generation command. update enables the action only while there is an
 * active connection name, a provider for the selected element and an open connection. handleEvent
 * opens the wizard with that connection, the provider's user name as schema, and the provider.
 */
package oracle.olap.timegen;

import java.sql.Connection;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.db.model.DBObjectNodeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.timegen.ui.wizard.TimeGenWizMain;

public class TimeGenController implements Controller {
    
    /**
     * Holds the connection fetched by the last handleEvent that got past the checks; nothing else
     * in this class reads it.
     */
    private Connection connection = null;
    
    public TimeGenController() {
        super();
    }

    public boolean handleEvent(IdeAction ideAction, Context context) {
        boolean result = true;

        DBObjectProvider dbObjProvider = DBObjectNodeUtil.findProvider(context.getElement());
        String connectionName = Connections.getActiveConnectionName();
        // Without an active connection or a provider, the action is disabled and no wizard opens.
        if ((connectionName == null) || (dbObjProvider == null)) {
            ideAction.setEnabled(false);
            result = true;
        }
        else {
            try {
                // The cast requires the provider to be an OracleDatabaseImpl; its user name is
                // taken as the schema the wizard works in.
                String schemaName = ((OracleDatabaseImpl)dbObjProvider).getUserName();
                connection = Connections.getInstance().getConnection(connectionName, false);
                TimeGenWizMain.getInstance().launchWizard(connection, schemaName, dbObjProvider);
            }
            catch (DBException ex) {
                Logger.severe(this.getClass(), ex);
                JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.get("CONNECTION_ERROR_MSG"), OLAPArb.get("CONNECTION_ERROR_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
                ideAction.setEnabled(false);
                return true;
            }
            ideAction.setEnabled(true);
            result = true;
        }
        return result;
    }

    /**
     * Unlike handleEvent, this also disables the action while the named connection is not open.
     * Both methods return true in every branch, so availability is signalled only through
     * setEnabled.
     */
    public boolean update(IdeAction ideAction, Context context) {
        boolean result = true;

        DBObjectProvider dbObjProvider = DBObjectNodeUtil.findProvider(context.getElement());
        String connectionName = Connections.getActiveConnectionName();
        if ((connectionName == null) || (dbObjProvider == null) || (!Connections.getInstance().isConnectionOpenFast(connectionName))) {
            ideAction.setEnabled(false);
            result = true;
        }
        else {
            ideAction.setEnabled(true);
            result = true;
        }
        return result;
    }
}
