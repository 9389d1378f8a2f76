/*
 * Drops an OLAP cube measure together with the measures that depend on it, serving a drop dialog
 * through the DropOLAPChildObjectHelper methods. The constructor works out the dependent measures
 * when none are passed and the helper is editable. getSQL and commitChanges each clear the shared
 * CubeCalcPersist and rebuild the removal list, so the preview and the commit name the same
 * measures. commitChanges asks the user before dropping dependents. commit then queues a modal
 * background task that persists the removals and resets the cube's cached object. When the task
 * ends, a confirmation is shown on the Swing thread.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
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
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.OLAPExceptionHandler;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;

public class DropMeasureHelper implements DropOLAPChildObjectHelper
{
  private String title;
  /**
   * Measures that reference the measure being dropped; each one is removed along with it.
   */
  private List<Measure> dependencies;
  
  private boolean readOnly;
  private CubeCalcPersist calcCreator;
  private AbstractDropMeasureAction dropMeasureAction;
  private String measureName;
  private String cubeName;
  /**
   * These counts are used only in the progress message, and countMeasuresToDrop adds to them.
   */
  private int baseMeasures;
  private int calcMeasures;
  /**
   * Decides whether dependents are included in the confirmation prompt, the count and the final
   * message.
   */
  private boolean dropDependencies = true;
  public DropMeasureHelper()
  {
  }
  
  /**
   * Delegates with no workspace, connection or calc creator, so this form has no CubeCalcPersist
   * to build SQL or commit with.
   */
  public DropMeasureHelper(String title, String measureName, String cubeName, String schemaName, AbstractDropMeasureAction dropMeasureAction, boolean readOnly, List<Measure> dependencies)
  {    
    this(title, null, measureName, cubeName, schemaName, null, null, dropMeasureAction, readOnly, dependencies);
  }
  
  public DropMeasureHelper(String title, AnalyticWorkspace analyticWorkspace, String measureName, String cubeName, String schemaName, Connection conn, CubeCalcPersist calcCreator, AbstractDropMeasureAction dropMeasureAction, boolean readOnly, List<Measure> dependencies)
  {
    this.title = title;
    this.readOnly = readOnly;
    this.dependencies = dependencies;
    this.calcCreator = calcCreator;
    this.dropMeasureAction = dropMeasureAction;
    this.measureName = measureName;
    this.cubeName = cubeName;
    
    // Dependencies are looked up only for an editable helper; a read-only caller must pass the
    // list itself.
    if(!readOnly)
    {
      Database db = new DatabaseImpl();
      db.setConnection(conn);
      
      // Setup syntaxLauncher
      Properties props = new Properties();
      // The parser resolves measure names in the named schema, which populateSchema loads through
      // the given connection.
      props.setProperty("SCHEMA", schemaName);
      Schema schemaObject = SyntaxBuilderLauncher.populateSchema(null, props, null, db);
      OLAPISyntaxParser parser = new OLAPISyntaxParser(schemaObject, props);
      
      // A list that was passed in is kept as is, and no lookup is made.
      if (this.dependencies == null)
      {
        this.dependencies = CalcReferences.getDependencies(analyticWorkspace, cubeName, measureName, parser);
      }
    }
  }
  
  public String getTitle()
  {
    return title;
  }

  public String getSQL()
  {
    // Clearing first keeps earlier queued changes out of the preview; the measure itself is listed
    // before its dependents.
    calcCreator.clear();
    calcCreator.addRemoveMeasure(measureName, cubeName);
    if(!dependencies.isEmpty())
    {
      for(Measure eachMeasure : dependencies)
      {
        calcCreator.addRemoveMeasure(eachMeasure.getName(),
                                     eachMeasure.getCube().getName());
      }      
    }
    String sql = "";
    
    try
    {
      // If generation fails, the error is shown to the user and an empty string is returned
      // instead of throwing.
      sql = getSQLXML();
    }
    catch(Exception e)
    {
      OLAPExceptionHandler.handleException(Ide.getMainWindow(), e);
    }
    
    return sql;
  }

  /**
   * Returns false only when the user declines the dependency warning. True means the drop was
   * queued, or in read-only mode only confirmed; it does not mean the drop has finished.
   */
  public boolean commitChanges()
  {
    if(!readOnly)
    {
      // First clear the calcCreator to make sure the drop measure changes is the only
      // thing that is committed
      calcCreator.clear();
      calcCreator.addRemoveMeasure(measureName, cubeName);
      
      if(dropDependencies && !dependencies.isEmpty())
      {        
        // Declining returns before commit, so even the measure's own queued removal is not
        // persisted.
        if(JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
            OLAPArb.format("DROP_MEASURE_DEPENDENCIES_WARNING", measureName),
            title, 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
          return false;
        }
        
        for(Measure eachMeasure : dependencies)
        {
          calcCreator.addRemoveMeasure(eachMeasure.getName(),
                                       eachMeasure.getCube().getName());
        }      
      }
      
      // Runs asynchronously, so commitChanges returns before the database work is done.
      commit();
    }
    else
    {
      // Read-only mode asks the same question but queues and commits nothing.
      if(dropDependencies && !dependencies.isEmpty())
      {        
        if(JOptionPane.showConfirmDialog(Ide.getMainWindow(), 
            OLAPArb.format("DROP_MEASURE_DEPENDENCIES_WARNING", measureName),
            title, 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
        {
          return false;
        }
      }
    }
    return true;
  }

  
 private void commit()
 {
    // Must run before the message is formatted. For a BASE measure with one BASE and one
    // calculated dependent, baseMeasures becomes 2 and calcMeasures becomes 1.
    countMeasuresToDrop();
    String progressMessage = OLAPArb.format("DROP_MEASURE_DIALOG_DROPPING_MEASURES_PROGRESS", baseMeasures, calcMeasures);
    RaptorTask dropTask = new RaptorTask(progressMessage, true, IRaptorTaskRunMode.MODAL) {
      
      @Override protected Object doWork() throws TaskException
      {
        
        Boolean res = Boolean.TRUE;
        try
        {
          calcCreator.commit();
          // The cube's loaded copy is dropped, so that its next editor reads it again.
          DBObject dbObject = dropMeasureAction.getDBObject();
          if (dbObject.getDatabase() instanceof oracle.javatools.db.AbstractDatabase)
          {
            oracle.javatools.db.AbstractDatabase provider = (oracle.javatools.db.AbstractDatabase)dbObject.getDatabase();
            // The cached cube is reset only when the object's database is an AbstractDatabase.
            provider.resetObject(provider.getObject(oracle.olap.cube.model.Cube.TYPE, provider.getSchema(dbObject.getSchemaName()), cubeName), null, null);
          }
        }
        catch(Exception e)
        {
           res = Boolean.FALSE;
           // The taskFailed listener below recovers the original exception through getCause.
           throw new TaskException(e);
        }
        return res;
      }
    };
    dropTask.setCancellable(false);
    dropTask.setPausable(false);
    dropTask.setMessage(progressMessage);
    ObjectAction objectAction = dropMeasureAction.getObjectAction();
    DBObject dbObject = dropMeasureAction.getDBObject();
    // With no caller-supplied action, a new one is made that reloads the parent node. In either
    // case the dropped node is removed from its parent by the post-process callback.
    if(null == objectAction)
    {
      objectAction = new ObjectAction();
      objectAction.setReloadParent(true);
    }
    objectAction.setRemoveFromParent(true);
    IRaptorTaskListener listener = ObjectActionController.getRaptorTaskListener(
        ObjectActionController.getPostProcessCallback(objectAction, dbObject));
    dropTask.getDescriptor().addListener(listener);
    dropTask.getDescriptor().addListener(new RaptorTaskAdapter(){
                public void taskFailed(final RaptorTaskEvent event){
                	SwingUtilities.invokeLater(new Runnable()
                	{
                		public void run()
                		{
                            // A TaskException from doWork carries the real error as its cause; any
                            // other throwable is reported only by its message.
                            final Throwable thr = event.getThrowable();
                            if(thr.getCause() != null){
                          	  OLAPExceptionHandler.handleException(Ide.getMainWindow(), (Exception)thr.getCause());
                            }else{
                              OLAPExceptionHandler.handleException(Ide.getMainWindow(), thr.getMessage());
                            }
                		}
                	});
                  
                }
    			public void taskFinished(final RaptorTaskEvent event){
    				SwingUtilities.invokeLater(new Runnable()
                	{
                		public void run()
                		{
                			// Runs on the Swing thread once the task ends; dependents are named
                			// only when they were part of the drop.
                			if(!dropDependencies)
                			   showConfirmation();
                			else if(!dependencies.isEmpty())
          		               showConfirmationWithDependencies();
      		               else
      		                  showConfirmation();
                		}
                	});
    			}
      });

    RaptorTaskManager.getInstance().addTask(dropTask);
  }
  
  private String getSQLXML() throws Exception{
    return calcCreator.generateSQLXML();
  }
  
  public boolean isReadOnly()
  {
    return readOnly;
  }

  public Object getDependencies()
  {
    return dependencies;
  }

  private String getMeasureDependenciesText()
  {
    StringBuffer dependent = new StringBuffer();
    // Must only be called with a non-empty list, since on an empty one the buffer stays empty and
    // deleteCharAt(-1) throws. For measures A and B it builds "A,B," and then removes the final
    // comma to give "A,B".
    Iterator<Measure> it = dependencies.iterator();
    while(it.hasNext())
    {
      dependent.append(it.next().getName()+",");
    }
    dependent.deleteCharAt(dependent.length()-1);
    
    return dependent.toString();
  }
  
  private void countMeasuresToDrop()
  {
    if(dropDependencies)
    {
      for(Measure eachMeasure : dependencies)
      {
        // Any type other than "BASE" is counted as calculated.
        if(eachMeasure.getType().equals("BASE"))
        {
          baseMeasures++;
        }
        else
        {
          calcMeasures++;
        }
      }
    }
    
    // The measure being dropped is counted by the action's type, not through a Measure object.
    if(dropMeasureAction.getType().equals("BASE"))
    {
      baseMeasures++;
    }
    else
    {
      calcMeasures++;
    }
  }
  
  private void showConfirmation()
  {      
    JOptionPane.showMessageDialog(Ide.getMainWindow(), dropMeasureAction.getDropMeasureConfirmation(measureName),
        title, JOptionPane.INFORMATION_MESSAGE);    
  }
  
  private void showConfirmationWithDependencies()
  {    
      // For measure M with dependents A and B, the text passed on is "M, A,B".
      String message = measureName + ", " + getMeasureDependenciesText();
      JOptionPane.showMessageDialog(Ide.getMainWindow(), 
          OLAPArb.format("DROP_CALCULATED_MEASURE_DEPENDENCIES_CONFIRMATION", message),
          title, JOptionPane.INFORMATION_MESSAGE);    
  }
}
