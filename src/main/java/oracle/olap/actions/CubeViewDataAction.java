/*
 * Opens the cube data viewer for a selected cube. showData hands off to showCubeData, which queues
 * a modal, non-cancellable background task. The task refreshes the schema, builds a metadata
 * context for the cube, collects the language descriptions available for the cube and its
 * dimensions, and constructs the viewer dialog. The dialog is kept in cubeDataViewerET and shown
 * on the Swing event thread when the task finishes; failures are logged and shown in an error
 * dialog. generateCubeAndDimensionalityString reads the schema field, so the schema must already
 * be loaded when it runs.
 */
package oracle.olap.actions;

import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cubeviewer.CubeDataViewerDialog;
import oracle.olap.data.CubeDataViewer;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.util.OLAPHelpProvider;

/**
 * Shows the data of a cube in the cube data viewer.
 */
public class CubeViewDataAction extends ViewDataAction
{
    /**
     * Written on the task's thread and read in taskFinished on the event thread; it stays null if
     * the dialog was never constructed.
     */
    private CubeDataViewer cubeDataViewerET;
    /**
     * Null until a task has loaded it; generateCubeAndDimensionalityString needs it.
     */
    Schema                              schema;
    

    public void showData(DBObject selectedObject) throws Exception
    {

        showCubeData(selectedObject);

    }


    public void showCubeData(DBObject selectedObject) throws Exception
    {

        // Declared final so the anonymous task can capture them.
        final String connectionName = selectedObject.getConnectionName();
        final String schemaName = selectedObject.getSchemaName();
        final String cubeName = selectedObject.getObjectName();
        OracleDatabaseImpl oraDb = (OracleDatabaseImpl)selectedObject.getDatabase();

        // Without an Oracle database object the method returns silently and no task is queued.
        if (oraDb == null)
            return;
      
        RaptorTask task =
          new RaptorTask(OLAPArb.get("MODELER.BIBEANS.INITIALIZING.BUZY.BAR.TITLE"), true, IRaptorTaskRunMode.MODAL)
        {
            protected Object doWork() throws TaskException
            {
                Boolean rv = Boolean.TRUE;
                try
                {
                    setMessage(OLAPArb.get("CUBE_DATA_VIEWER_READ_METADATA_MSG"));
                    schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);

                    CubeMetadataContextImpl metadataContext =
                        new CubeMetadataContextImpl(oraDb, schema.findCube(cubeName), true);

                    OLAPHelpProvider hp = new OLAPHelpProvider();
                    
                    setMessage(OLAPArb.get("CUBE_DATA_VIEWER_QUERYING_DATA_MSG"));
                    // The name list is built after the schema field has been set just above, so
                    // the cube lookup inside it can succeed.
                    String dimensionality = generateCubeAndDimensionalityString(cubeName);
                    // Both arguments are comma-separated lists of single-quoted names, the second
                    // in the form generateCubeAndDimensionalityString produces.
                    List availableLanguageDescriptions = getAvailableLanguageDescriptions ("'DIMENSION','CUBE'", dimensionality);
                    
                    cubeDataViewerET = new CubeDataViewerDialog(Ide.getMainWindow(),hp,metadataContext
                                                                ,availableLanguageDescriptions);

                }
                catch (Exception upex)
                {
                    // Any failure becomes a TaskException, which the framework reports through
                    // taskFailed below.
                    rv = Boolean.FALSE;
                    throw new TaskException(upex);
                }
                return rv;
            }

        };

        task.setCancellable(false);
        task.setPausable(false);

        task.getDescriptor().addListener(new RaptorTaskAdapter()
        {
            public void taskFailed(RaptorTaskEvent finishedEvent)
            {
                final RaptorTaskEvent event = finishedEvent;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // On the event thread, the failure is first passed to warn and then shown
                        // to the user.
                        Throwable th = event.getThrowable();
                        warn(th);
                        showErrorDialog(th);

                    }
                });
            }

            public void taskFinished(RaptorTaskEvent finishedEvent)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The viewer is shown only if the task got as far as constructing it.
                        if (cubeDataViewerET != null)
                        {
                            cubeDataViewerET.showViewer();
                        }
                    }
                });
            }


        });

        RaptorTaskManager.getInstance().addTask(task);

    }


    /**
     * Quotes each dimension name of the cube and puts the cube name last with no trailing comma;
     * for example, cube SALES with dimensions TIME and PRODUCT gives 'TIME','PRODUCT','SALES', and
     * a cube with no dimensions gives 'SALES'.
     */
    protected String generateCubeAndDimensionalityString(String cubeName)
    {
        StringBuilder sb = new StringBuilder();
        
        for (Dimension dimension : schema.findCube(cubeName).getDimensions())
        {
            String dimensionName = dimension.getName();
            sb.append(String.format("'%s',", dimensionName));
        }
        sb.append(String.format("'%s'", cubeName));
        return sb.toString();
    }

}
