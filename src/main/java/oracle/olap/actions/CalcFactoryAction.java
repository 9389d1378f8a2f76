/*
 * Opens the calculation-generation dialog for a cube selected in the navigator. launch reads the
 * cube name and schema on the calling thread, then queues a modal background task. That task
 * queries the cube's analytic workspace name, its view name and, on 12c databases, its
 * SQL-expression classification, and uses them to build the metadata cube, the persistence helper,
 * a preference adapter and the dialog. The dialog reaches the task listener through the dlg field:
 * taskFinished shows it modally on the Swing thread and reloads the object if something was
 * created, while taskFailed shows the error message instead.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.Oracle12c;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.calcfactory.ui.CalcFactoryDialog;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.Cube;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.preferences.OLAPPreferenceSettings;
import oracle.olap.util.OLAPFetchIcon;
import oracle.olap.util.OLAPHelpProvider;

public class CalcFactoryAction extends AbstractMenuAction
{
  /**
   * Written by the background task and read by the taskFinished listener, which expects doWork to
   * have set it.
   */
  private CalcFactoryDialog dlg = null;

  private Preferences prefs = null;
  
  private static final String CUBE_NAME = "CUBE_NAME";
  @Override
  public void launch()
  {
    DBObject dbobj = getDBObject();
    Database javatoolsDb = dbobj.getDatabase();
    Connection conn = dbobj.getConnection();
    oracle.olap.app.db.Database oadb = new DatabaseImpl();
    oadb.setConnection(conn);
    
    // Name and schema are read before the task is queued and captured as finals for use inside
    // doWork.
    final String capturedCubeName = getCubeName();
    final String capturedSchemaName = dbobj.getSchemaName();
    final DatabaseImpl olapDatabase = (DatabaseImpl) oadb;
    
    final String taskTitle = OLAPArb.get("CALCFACTORY_ACTION_PROGRESSBAR_TITLE");
    RaptorTask<Object> olapServerTask = new RaptorTask<Object>(taskTitle, true, IRaptorTaskRunMode.MODAL) {
  
      @Override
      protected Object doWork() throws TaskException {
        Boolean bDone = true;
        try {

          String objectName = capturedCubeName;
          
          String sqlAWNameQuery = "select aw_name from all_cubes where cube_name = ? and owner = ?";
          String aw = null;          
          
          setMessage(OLAPArb.get("CALCFACTORY_ACTION_PROGRESSBAR_GET_AW_MSG"));
          // Only the first column of the first row is used; with no matching row aw stays null and
          // is passed on as such.
          List rows = olapDatabase.executeSQL(sqlAWNameQuery, new Object[] { capturedCubeName, capturedSchemaName });
          Iterator iter = rows.iterator();
          while (iter.hasNext())
          {                  
            Iterator it1 = ((List) iter.next()).iterator();
            while (it1.hasNext())
            {                      
              aw = (String) it1.next();                      
              break;
            }
            break;
          }

          String detailView = null;
          setMessage(OLAPArb.get("CALCFACTORY_ACTION_PROGRESSBAR_GET_ETVIEW_MSG"));
          // Same first-row, first-column pattern as the workspace lookup; detailView stays null
          // without a row.
          List rowsView = olapDatabase.executeSQL("select view_name from all_cube_views where cube_name = ? and owner = ?", new Object[] {capturedCubeName, capturedSchemaName} );
          Iterator iterView = rowsView.iterator();
          while (iterView.hasNext())
          {                  
            Iterator it1View = ((List) iterView.next()).iterator();
            while (it1View.hasNext())
            {                      
              detailView = (String) it1View.next();                      
              break;
            }
            break;
          }
          
          setMessage(OLAPArb.get("CALCFACTORY_ACTION_PROGRESSBAR_READ_CUBE_METADATA_MSG"));       
          
          oracle.olap.cube.model.Cube modelCube = getModelCube();
          
          // The model cube supplies the starting SQL-expression flag, which the classification
          // query may override on 12c databases.
          boolean isSqlExpression = modelCube.getSQLExpressions();
          if (javatoolsDb instanceof Oracle12c) {
            // the classification value has the form "<name>=<true|false>"
            String cquery = "select classification from all_cube_classifications where object_type='CUBE' and object_name = ? and owner = ?";
            
            rows = olapDatabase.executeSQL(cquery, new Object[] { capturedCubeName, capturedSchemaName});
            Iterator iterclass = rows.iterator();
            while (iterclass.hasNext())
            {                  
              Iterator it1class = ((List) iterclass.next()).iterator();
              while (it1class.hasNext())
              {                      
                // A value like NAME=true gives index 4 and the text true, so the flag becomes
                // true. Boolean.valueOf ignores case and turns any other text into false. Without
                // an equals sign, indexOf returns -1 and the whole string is parsed.
                String classStri = (String) it1class.next();
                int index = classStri.indexOf("=");
                classStri = classStri.substring(index + 1);
                isSqlExpression = Boolean.valueOf(classStri).booleanValue();                                  
                break;
              }
              break;
            } 
          }
          
          // The cube name fills both the name and the object-name slots of the metadata cube.
          oracle.olap.app.olapmetadata.Cube cube = new oracle.olap.app.olapmetadata.Cube(new Schema(capturedSchemaName), aw, capturedCubeName, objectName, detailView, isSqlExpression);
          CubeCalcPersistSQL persistSQL = new CubeCalcPersistSQL(oadb, cube, modelCube);
                    
          OLAPResources resources = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
          
          prefs = Preferences.getPreferences();
          final OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(prefs);
          
          // Adapter that exposes three template settings to the calculation dialog; any other key
          // reads as null and writes to it are ignored.
          oracle.olap.app.Preferences olapPrefs = new oracle.olap.app.Preferences()
          
          {
            public String get(String key) {
              if ("TEMPLATE_DIRECTORY".equals(key))
              {
                String val = settings.getTemplateDirectory();
                return val;
              }
              if ("TEMPLATE_FILE".equals(key))
              {
                return settings.getTemplateFile();
              }
              if ("TEMPLATE_NAME_FILE".equals(key))
              {
                return settings.getTemplateNameFile();
              }
              return null;
            }
            
            public void set(String key, String value) {
              if ("TEMPLATE_DIRECTORY".equals(key))
              {
                settings.setTemplateDirectory(value);
              }
              else if ("TEMPLATE_FILE".equals(key))
              {
                settings.setTemplateFile(value);
              }
              else if ("TEMPLATE_NAME_FILE".equals(key))
              {
                settings.setTemplateNameFile(value);
              }
            }            
          };
          
          OLAPHelpProvider helpProvider = new OLAPHelpProvider();
          
          setMessage(OLAPArb.get("CALCFACTORY_ACTION_PROGRESSBAR_INIT_DISPLAY_MSG"));
          
          dlg = new CalcFactoryDialog(Ide.getMainWindow(), resources, new OLAPFetchIcon(), olapPrefs, helpProvider, oadb, persistSQL, cube);
          // Saving happens only after the dialog is built, so a failure earlier in doWork skips
          // it.
          prefs.save();
        } catch(Throwable excp) {
          bDone = false;
          // Any Throwable is wrapped so the task fails instead of returning.
          throw new TaskException(excp);
        }
        return bDone;
      }
      
    };
    
    // The task cannot be cancelled or paused once queued.
    olapServerTask.setCancellable(false);
    olapServerTask.setPausable(false);
    olapServerTask.setMessage(taskTitle);
    olapServerTask.getDescriptor().addListener(new RaptorTaskAdapter() { 
      @Override
      public void taskFailed(final RaptorTaskEvent event)
      {
        // Error reporting is posted to the Swing event thread, where Swing components must be
        // shown.
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            Throwable t = event.getThrowable();
            String msg = RaptorTaskUtils.getErrorMessage(t);
            warn(t);
            showErrorDialog(msg);                
          }
        });
      }
      
      @Override
      public void taskFinished(final RaptorTaskEvent event)
      { 
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            // setVisible on a modal dialog blocks until the user closes it, so isCreated is read
            // only after the dialog is dismissed.
            dlg.setModal(true);
            dlg.setVisible(true);

            if (dlg.isCreated())
            {
              // An ObjectAction marked for reload is passed to the post-process callback for the
              // current object.
              ObjectAction action = new ObjectAction();
              action.setReload(true);
              ObjectActionController.getPostProcessCallback(action, getDBObject()).run();               
            }                    
          }
        });
      }

    }); 
    RaptorTaskManager.getInstance().addTask(olapServerTask);
  }
  
  /**
   * Uses the object name when present. For a folder node without one, it reads the CUBE_NAME
   * property, and String.valueOf turns an absent property into the text null.
   */
  private String getCubeName() {
    String cubeName = getDBObject().getObjectName();
    if (cubeName == null && getContext().getElement() instanceof ObjectFolder) {
      cubeName = String.valueOf((Object) ((ObjectFolder)getContext().getElement()).getProperty(CUBE_NAME));
    }
    return cubeName;
  }
  
  /**
   * The model cube carries only the name and schema and is not read from the database here, so
   * getSQLExpressions reflects its value without any database read.
   */
  private oracle.olap.cube.model.Cube getModelCube() {
    DBObject dbobject = getDBObject();

    oracle.olap.cube.model.Cube modelcube = new oracle.olap.cube.model.Cube();
                
    String objectName = getCubeName();
    String schemaName = dbobject.getSchemaName();
    modelcube.setName(objectName);
    modelcube.setSchema(new oracle.javatools.db.Schema(schemaName));
    
    return modelcube;
  }
  
  /**
   * Shows message in an error box titled from the calculation-generation error resource, parented
   * to the IDE main window.
   */
  protected void showErrorDialog(String message)
  {
    String title = OLAPArb.getString("CALCFACTORY_ACTION.CALCULATION_GENERATION_ERROR");
    MessageDialog.error(Ide.getMainWindow(), message, title, null);
  }
  
}
