/*
 * Opens a dimension data security dialog for the dimension tied to the selected navigator folder.
 * launch reads the dimension name from the folder's DIMENSION_NAME property and passes it to
 * showDialog. showDialog gets the connection details from the selected database object and queues
 * a modal background task that cannot be cancelled. The task refreshes the schema metadata, builds
 * a metadata context for the dimension and constructs the dialog. Listeners on the task run the
 * object-action post-processing and report failures on the Swing event thread; the schema field is
 * written by the task.
 */
package oracle.olap.actions;

import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.hierarchyviewer.DimensionMetadataContextImpl;
import oracle.olap.security.DimensionDataSecurityDialog;
import oracle.olap.util.OLAPHelpProvider;

public class CreatePolicyAction extends AbstractMenuAction{
    /**
     * Set inside the background task from the refreshed metadata cache.
     */
    private Schema       schema;

    public CreatePolicyAction()
    {
        super();
    }
    
    public void launch() {
        // The cast to Object selects String.valueOf(Object), so a missing property becomes the
        // text "null" instead of an exception; the context element must be an ObjectFolder or the
        // cast fails.
        String dimName = String.valueOf((Object)((ObjectFolder)getContext().getElement()).getProperty("DIMENSION_NAME"));
        showDialog(dimName);
    }

    private void showDialog(String dimName) {

        // These values are read on the calling thread and captured by the anonymous task below.
        DBObject dbObject =   getDBObject();
        String connectionName = dbObject.getConnectionName();
        String schemaName = dbObject.getSchemaName();
        Connection connection = dbObject.getConnection();
        
        OracleDatabaseImpl oraDB = (OracleDatabaseImpl)    dbObject.getDatabase();
        // Without an Oracle database object the action ends silently, with no task and no message.
        if (oraDB == null)
            return;

        RaptorTask task = new RaptorTask(OLAPArb.get("MODELER.BIBEANS.INITIALIZING.BUZY.BAR.TITLE"), true, IRaptorTaskRunMode.MODAL)
        {
            protected Object doWork() throws TaskException
            {
                Boolean rv = Boolean.TRUE;
                try
                {
                    setMessage(OLAPArb.get("CUBE_DATA_VIEWER_READ_METADATA_MSG"));
                    // Fetches the refreshed schema for this connection and schema name, and stores
                    // it in the field.
                    schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);

                    DimensionMetadataContextImpl metadataContext =
                        new DimensionMetadataContextImpl(oraDB, schema.findDimension(dimName));

                    OLAPHelpProvider hp = new OLAPHelpProvider();
                    
                    setMessage(OLAPArb.get("CUBE_DATA_VIEWER_QUERYING_DATA_MSG"));
                    
                    // The dialog is constructed inside the background task, after both progress
                    // messages have been set.
                    new DimensionDataSecurityDialog (Ide.getMainWindow(),hp,
                                                                      connection,metadataContext);

                }
                catch (Exception upex)
                {
                    rv = Boolean.FALSE;
                    throw new TaskException(upex);
                }
                return rv;
            }
        };

        // The task can be neither cancelled nor paused while it runs.
        task.setCancellable(false);
        task.setPausable(false);

       // When no ObjectAction is supplied, a new one is created that asks for the parent node to
       // be reloaded afterwards.
       ObjectAction objectAction = getObjectAction();
        if (null == objectAction)
        {
            objectAction = new ObjectAction();
            objectAction.setReloadParent(true);
        }

        // Post-processing for the selected object is registered as a task listener before the task
        // is queued, so it receives the task's events.
        IRaptorTaskListener listener = ObjectActionController.getRaptorTaskListener(
            ObjectActionController.getPostProcessCallback(objectAction, dbObject));

        task.getDescriptor().addListener(listener);

        task.getDescriptor().addListener(new RaptorTaskAdapter() {
          // Failure handling is posted to the Swing event thread, which then passes the task's
          // throwable to warn.
          public void taskFailed(RaptorTaskEvent finishedEvent) {
            final RaptorTaskEvent event = finishedEvent;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Throwable th = event.getThrowable();
                    
                    warn(th);
                    
                    
                }
            });
        }
        public void taskFinished(RaptorTaskEvent finishedEvent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                
            }
        });
      }

      
    });

    // The task is queued only after every listener has been attached.
    RaptorTaskManager.getInstance().addTask(task);
    setBlockOACRefresh(true);
      


    }
           

}
