/*
 * Drives the rename of an OLAP object. launch runs a modal background task that calls the
 * subclass's init and builds a RenameDialog. When the task finishes, the event thread shows the
 * dialog; if OK was chosen, the new name and three description texts are copied from it before the
 * parent action's launch takes over. Descriptions come from the ALL_CUBE_DESCRIPTIONS view on
 * Oracle 12c. Otherwise getObjectDescriptionsFromQuery gives null, and the subclasses shown fall
 * back to the loaded model object. init must run before the dialog is built, and the dialog must
 * exist before updateOLAPObject or getOLAPDDLStatements run, since both read it.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.ResultSet;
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
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.Oracle12c;
import oracle.olap.OLAPArb;
import oracle.olap.db.model.Descriptions;
import oracle.olap.util.OLAPNameValidator;

public abstract class AbstractRenameAction
  extends AbstractOLAPDDLAction
{
  /**
   * Set from the dialog by updateOLAPObject; getNewObjectName returns it upper-cased.
   */
  private String newObjectName;
  /**
   * The map last stored by updateOLAPObject, with its Description, ShortDescription and
   * LongDescription entries taken from the dialog.
   */
  private Map<String, String> descriptions;
  /**
   * Built on the task's thread in launch and read on the event thread after the task finishes;
   * null before that.
   */
  private RenameDialog renameDialog;
 
  protected Descriptions getRenameObject()
  {
      return getSchemaObjectWithDescription();
  }
  @Override
  public void launch() 
  {
    // Every value the inner classes need is read here, on the calling thread, before the task is
    // queued, and captured as a final.
    final String progressMsg = getProgressMsg();
    
    final DBObject dbObject = getDBObject();
    final String owner = dbObject.getSchemaName();
    final String objectName = getObjectCurrentName();
    final String helpID = getHelpID();
    final String title = getConfirmTitle(objectName);
    
    /*
       Raptor Task creates a background thread to call doWork method
    */
    
    RaptorTask myTask = new RaptorTask(progressMsg, true, IRaptorTaskRunMode.MODAL) 
    {  // start inline class   
       // Any work to load data occurs here before the task is completed        
        protected Object doWork() throws TaskException 
        {
          Boolean retVal = Boolean.TRUE;
          try {                        
            // Subclass loading comes first because createRenameDialog calls getObjectDescriptions,
            // which may read the object init loaded.
            init();
            renameDialog = createRenameDialog(dbObject, title, helpID, owner, objectName);
            renameDialog.setMinimumSize(new Dimension(450,300));
            renameDialog.setLocationRelativeTo(Ide.getMainWindow());

          } catch(Exception e) {
            retVal = Boolean.FALSE;
            // Any failure in init or dialog setup is rethrown as the task framework's exception
            // type.
            throw new TaskException(e);
          }
        
          return retVal;
        }
    };  // end inline class
        
    // The task offers no cancel or pause, so the user cannot interrupt the dialog setup.
    myTask.setCancellable(false);
    myTask.setPausable(false);
    myTask.setMessage(progressMsg);
        
    RaptorTaskAdapter adapter = new RaptorTaskAdapter()
        {   // start inline class        
        public void taskFailed(RaptorTaskEvent inEvent) 
        {      
          // Only the throwable's text is logged, on the event thread; no dialog is shown for the
          // failure.
          SwingUtilities.invokeLater(new Runnable()
          {            
            public void run() {
              Throwable ex = inEvent.getThrowable();
              Logger.getLogger(getClass().getName()).severe(ex.toString());        
            }
          });        
        }        
    
        public void taskFinished(RaptorTaskEvent event) 
        {
          SwingUtilities.invokeLater(new Runnable() 
          {
          public void run() 
            {
              // isOKSelected is read once setVisible returns, so the dialog's choice decides
              // whether anything further happens.
              renameDialog.setVisible(true);
              if (renameDialog.isOKSelected()) 
                {
                  // The dialog's name and descriptions are copied into this action before the
                  // parent launch takes over.
                  updateOLAPObject();
                  AbstractRenameAction.super.launch();
                } // else do nothing
            }        
          });        
        }        
    };  // end inline class     
    myTask.getDescriptor().addListener(adapter);
    RaptorTaskManager.getInstance().addTask(myTask);
  }
        
  protected RenameDialog createRenameDialog(DBObject dbObject, String title, String helpID, String owner, String objectName) 
  {
    // The description map shown in the dialog is fetched here, on the task's thread, through the
    // subclass's getObjectDescriptions.
    return new RenameDialog(Ide.getMainWindow(), title, helpID, owner, objectName, getObjectDescriptions(), dbObject.getDatabase(), this);
  }
  
   protected String getOLAPDDLStatements() throws Exception 
   {
    // The new name and descriptions are refreshed from the dialog first, so the statements match
    // its current fields.
    updateOLAPObject(); 
    return super.getOLAPDDLStatements();
  }
  
  protected String getHelpID()
  {
    return "olap_rename_object";
  }
  
  protected void updateOLAPObject() 
  {
   // Each call gives a fresh map, which on 12c means a new dictionary query; keys other than the
   // three below stay as queried.
   Map<String, String> nodeDescriptions = getObjectDescriptions();
   // stuff in the dialog, is what we want to save - could be null or data 
   nodeDescriptions.put("Description", renameDialog.getNewDescription());
   nodeDescriptions.put("ShortDescription", renameDialog.getNewShortDescription());
   nodeDescriptions.put("LongDescription", renameDialog.getNewLongDescription());
    
   setNewObjectName(renameDialog.getNewName());
   setNewObjectDescriptions(nodeDescriptions);
  }
  
  protected abstract void init();
  protected abstract Map<String, String> getObjectDescriptions();
  
  protected void setNewObjectName(String name)
  { 
    newObjectName = name; 
  }
  
  protected String getNewObjectName() 
  { 
   // The value is upper-cased on read: a dialog entry of sales_cube comes back as SALES_CUBE,
   // while the stored field keeps its case.
   return newObjectName.toUpperCase();
  }
  
  protected RenameDialog getRenameDialog()
  { 
    return renameDialog; 
  }
  
  protected void setNewObjectDescriptions(Map<String, String> desc)
  { 
    descriptions = desc; 
  }
  
  protected Map<String, String> getNewObjectDescriptions()
  { 
    return descriptions;
  }
  
  protected abstract String getObjectType();
  
  protected String getObjectCurrentName()
  {
    return getObjectName();
  }
  
  protected boolean isObjectNameUnique(String name)
  {
    // Delegates with this action's DBObject.
    return isObjectNameUnique(getDBObject(),name);
  }
   
  protected boolean isRemoveNodeRequired()
  {
    return false;
  }
  
  protected String getDictionaryObjectType()
  {
    // Passed as the object_type bind of the description query; defaults to getObjectType.
    return getObjectType();
  }
  
  protected final String getSchemaObjectName()
  {
      return getSchemaObjectWithDescription().getName();
  }
  
  /**
   * Returns null, not an empty map, when the database is not Oracle 12c, and callers use that null
   * to fall back to the model. On 12c each row maps DESCRIPTION_TYPE to DESCRIPTION_VALUE, so a
   * repeated type keeps the last row read.
   */
  public Map<String, String> getObjectDescriptionsFromQuery(DBObject dbObject, String objectType, String objectName)
  {
    boolean isOracle12 = dbObject.getDatabase() instanceof Oracle12c;
    if ( isOracle12 ) 
    {
        Map<String, String> descriptions = new HashMap<String, String>();
        Connection conn = dbObject.getConnection();
        
        DBUtil util = DBUtil.getInstance(conn);
        Map map = new HashMap();
        map.put("owner", dbObject.getSchemaName());
        map.put("object_name", objectName);
        map.put("object_type", objectType);

        // The named binds :owner, :object_name and :object_type match the keys put in map above.
        String query = "select description_type, description_value  from all_cube_descriptions where owner = :owner and object_name = :object_name and object_type  = :object_type"; 

        ResultSet rs=null;
        // Any query error is swallowed, so the caller gets the rows read before it, possibly an
        // empty map.
        try
        {
          // The connection is locked for the query and unlocked in finally, whether or not the
          // query throws.
          Connections.getInstance().lock(conn);
          rs = util.executeQuery(query, map);
          
          if ( rs != null ) 
          {
            while ( rs.next() )
            {
              descriptions.put(rs.getString(1), rs.getString(2));
            }
          }
        } 
        catch (Exception e)
        {
          // ignore
        }
        finally
        {
          DBUtil.closeResultSet(rs);
          Connections.getInstance().unlock(conn);
        }
        return descriptions;
    }
    
    return null;
  }
  
  
  private boolean isObjectNameUnique(DBObject dbObject, String name)
  {
    // Uniqueness is only checked on Oracle 12c; on any other database the name is reported as not
    // unique.
    boolean isOracle12 = dbObject.getDatabase() instanceof Oracle12c;
    boolean isTypeUnique = false;
    if ( isOracle12 ) 
    {
      Connection conn = dbObject.getConnection();
      DBUtil util = DBUtil.getInstance(conn);
      String owner = dbObject.getSchemaName();
      
      isTypeUnique = OLAPNameValidator.isObjectNameUnique(name, owner, util);
    }
    
    return isTypeUnique;
  }
  
  private String getProgressMsg()
  {
    // Resource-bundle text used as the task's progress message.
    String msg = OLAPArb.getString("GENERAL_RENAME_DLG_INIT_MSG");
    
    return msg;
  }
}
