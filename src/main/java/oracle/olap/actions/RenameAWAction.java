/*
 * Renames an analytic workspace from a navigator menu. It shows a modal dialog for the new name
 * and, once that is confirmed, runs the rename as a modal background task. The task calls the
 * DBMS_AW rename procedure on the object's connection and then reloads the cached OLAP metadata
 * for the schema. Failures are logged on the Swing event thread.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;

public class RenameAWAction 
    extends AbstractMenuAction {

    public void launch() {
        // The workspace name is taken from the navigator node's data, and commitRename reads it
        // again the same way.
        final String awName = String.valueOf(this.getDBObject().getNode().getData());

        final RenameAWDialog dialog = new RenameAWDialog(Ide.getMainWindow(), OLAPArb.getString("RENAME_AW_DIALOG_TITLE"), "", awName, this.getDBObject().getSchemaName(), this.getDBObject().getDatabase());
        dialog.setLocationRelativeTo(Ide.getMainWindow());
        // The dialog is modal, so this call blocks until the dialog hides itself on OK, Cancel or
        // Escape.
        dialog.setVisible(true);

        // Only an OK that passed the dialog's name validation leads to a rename; Cancel does
        // nothing.
        if (dialog.isOkClicked()) {

            final String taskName = OLAPArb.getString("RENAME_AW_PROGRESS_TITLE");

            final RaptorTask task = new RaptorTask(taskName, true, IRaptorTaskRunMode.MODAL) {
                protected Object doWork() 
                    throws TaskException {    
                Boolean result = Boolean.TRUE;
                try{
                    commitRename(dialog.getNewAWName());
                    return result;
                } catch (Exception e){
                    result = Boolean.FALSE;
                    // Wrapping the error in TaskException makes the task manager report a failure,
                    // which reaches the taskFailed listener below.
                    throw new TaskException(e);
                }
                }
            };
            // The task can be neither cancelled nor paused, so once started the rename runs to
            // completion or failure.
            task.setCancellable(false);
            task.setPausable(false);
            task.setMessage(taskName);
            task.getDescriptor().addListener(new RaptorTaskAdapter() {
                public void taskFinished(RaptorTaskEvent re) {}
                public void taskFailed(final RaptorTaskEvent re) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            final Throwable throwable = re.getThrowable();
                            // A failure is only written to the log, and no message is shown to the
                            // user.
                            Logger.getLogger(this.getClass().getName()).severe(throwable.toString());
                        }
                    });
                }
            });

            RaptorTaskManager.getInstance().addTask(task);
        }
    }

    private void commitRename(String newName) {
        Connection c = this.getDBObject().getConnection();
        DBUtil dbutil = DBUtil.getInstance(c);
        String awName = String.valueOf(this.getDBObject().getNode().getData());
        Map<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("oldName", awName);
        hashmap.put("newName", newName);

        String sql = "call dbms_aw.aw_rename(:oldName,:newName)";
        PreparedStatement ps = null;
        try{
            // The connection is locked so that no other work uses it during the rename, and the
            // finally block releases it.
            Connections.getInstance().lock(c);
            ps = dbutil.prepareExecute(sql, hashmap);
            ps.execute();
        } catch (SQLException se) {
            // a failed rename is passed on so the task fails
            throw new RuntimeException(se);
        } finally {
            try {
                if (ps != null) ps.close();
                Connections.getInstance().unlock(c);
                // The schema's metadata is reloaded even when the rename failed; cleanup errors
                // here are swallowed so they do not hide the rename's outcome.
                OLAPMetadataCache.getUpdatedSchema(this.getDBObject().getConnectionName(), this.getDBObject().getSchemaName());
            } catch (Exception se){
            }
        }
    }
}
