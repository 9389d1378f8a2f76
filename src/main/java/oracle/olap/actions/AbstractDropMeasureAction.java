/*
 * Base for menu actions that drop a measure from a cube. Subclasses supply the cube and measure
 * names, titles, messages and the panel that lists dependencies. launch reads the schema and
 * connection from the selected node, then queues a modal background task. That task loads the
 * schema metadata, finds the analytic workspace that holds the cube, and attaches to it the cubes
 * that share that workspace. It then builds the persistence helper, the drop helper and the
 * dialog. Results pass from the task to its listeners through the instance fields: the finish
 * listener shows the dialog that doWork stored, and a failure is only logged.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Ide;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.CubeCalcPersistSQL;

public abstract class AbstractDropMeasureAction extends AbstractMenuAction {
   /**
    * Workspace holding the cube; doWork adds to it the cubes that name this workspace.
    */
   private AnalyticWorkspace aw = null;
   private Cube appCube = null;
   /**
    * Persistence helper over the connection and the rebuilt cube; it is handed to the drop helper.
    */
   private CubeCalcPersist calcPersist = null;
   private String measureName;
   private String cubeName;
   /**
    * Built inside the task and shown by the finish listener on the Swing event thread.
    */
   private DropOLAPChildObjectDialog dropDialog = null;
   protected static final String CALC_MEASURE = "DERIVED";
   protected static final String BASE_MEASURE = "BASE";
   private static final String HELP_ID = "olap_drop_object";

   protected abstract String getCubeName();

   protected abstract String getMeasureName();

   protected abstract String getTitle(String measureName);

   protected abstract String getProgressMessage();

   public abstract String getDropMeasureLabel(String measureName);

   public abstract String getDropMeasureConfirmation(String measureName);

   public abstract String getType();

   public abstract JPanel getDropMeasurePanel(String measureName, List<Measure> dependencies, AnalyticWorkspace aw);

   public void launch() {
      // The schema name and connection are read when launch is called and captured as finals for
      // the task.
      final String schema = DBURLFormatHelper.getSchema(this.getDBObject().getNode().getURL());
      final Connection con = this.getDBObject().getConnection();
      final Database database = new DatabaseImpl();
      database.setConnection(con);
      String progressMessage = this.getProgressMessage();
      RaptorTask task = new RaptorTask(progressMessage, true, IRaptorTaskRunMode.MODAL) {
         protected Object doWork() throws TaskException {
            Boolean status = Boolean.TRUE;
            // The measure and cube names are read when the task runs, not when launch is called.
            AbstractDropMeasureAction.this.measureName = AbstractDropMeasureAction.this.getMeasureName();
            AbstractDropMeasureAction.this.cubeName = AbstractDropMeasureAction.this.getCubeName();

            try {
               Schema appSchema = OLAPMetadataCache.getUpdatedSchema(AbstractDropMeasureAction.this.getDBObject().getConnectionName(), schema);
               // The result of findCube is used directly, so a cube name absent from the schema
               // throws and the task fails.
               String awName = appSchema.findCube(AbstractDropMeasureAction.this.cubeName).getAWName();
               AbstractDropMeasureAction.this.aw = appSchema.findAW(awName);
               // A cube is added only when its AW name is non-null and equals awName ignoring
               // case.
               java.util.Iterator cubeIterator = appSchema.getCubes().iterator();

               while(cubeIterator.hasNext()) {
                  Cube cube = (Cube)cubeIterator.next();
                  if (cube.getAWName() != null && cube.getAWName().equalsIgnoreCase(awName)) {
                     AbstractDropMeasureAction.this.aw.addCube(cube);
                  }
               }

               // A new cube built from the schema name, the workspace name and the description
               // from the workspace's copy of the cube.
               AbstractDropMeasureAction.this.appCube = new Cube(new Schema(schema), AbstractDropMeasureAction.this.aw.getName(), AbstractDropMeasureAction.this.cubeName, AbstractDropMeasureAction.this.aw.getCube(AbstractDropMeasureAction.this.cubeName).getDescription(), "", false);
               // The model cube carries only the schema name taken from the loaded schema.
               oracle.olap.cube.model.Cube modelCube = new oracle.olap.cube.model.Cube();
               modelCube.setSchema(new oracle.javatools.db.Schema(appSchema.getName()));
               AbstractDropMeasureAction.this.calcPersist = new CubeCalcPersistSQL(database, AbstractDropMeasureAction.this.appCube, modelCube);
               // The title comes from the subclass for this measure, and the helper also receives
               // this action.
               DropOLAPChildObjectHelper objectHelper = new DropMeasureHelper(AbstractDropMeasureAction.this.getTitle(AbstractDropMeasureAction.this.measureName), AbstractDropMeasureAction.this.aw, AbstractDropMeasureAction.this.measureName, AbstractDropMeasureAction.this.cubeName, schema, AbstractDropMeasureAction.this.getDBObject().getConnection(), AbstractDropMeasureAction.this.calcPersist, AbstractDropMeasureAction.this, false, null);
               // The dependencies found by the helper are passed to the subclass, which builds the
               // panel shown in the dialog.
               JPanel panel = AbstractDropMeasureAction.this.getDropMeasurePanel(AbstractDropMeasureAction.this.measureName, (List)objectHelper.getDependencies(), AbstractDropMeasureAction.this.aw);
               AbstractDropMeasureAction.this.dropDialog = new DropOLAPChildObjectDialog(Ide.getMainWindow(), objectHelper.getTitle(), panel, objectHelper, "olap_drop_object");
               return status;
            } catch (Exception e) {
               status = Boolean.FALSE;
               throw new TaskException(e);
            }
         }
      };
      // The task cannot be cancelled or paused once queued.
      task.setCancellable(false);
      task.setPausable(false);
      task.setMessage(progressMessage);
      task.getDescriptor().addListener(new RaptorTaskAdapter() {
         // On failure only the throwable's text is logged at severe level, and no dialog opens.
         public void taskFailed(final RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  Throwable th = event.getThrowable();
                  Logger.getLogger(this.getClass().getName()).severe(th.toString());
               }
            });
         }

         // After the work completes, the dialog is made modal and shown on the Swing event thread.
         public void taskFinished(RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  AbstractDropMeasureAction.this.dropDialog.setModal(true);
                  AbstractDropMeasureAction.this.dropDialog.setVisible(true);
               }
            });
         }
      });
      RaptorTaskManager.getInstance().addTask(task);
      this.setBlockOACRefresh(true);
   }
}
