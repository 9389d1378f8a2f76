/*
 * Exports an analytic workspace to an EIF file. launch asks for a database directory alias and
 * file name through ExportToEIFDialog, then, only if both were given, queues a modal background
 * task on the selected object's connection. The task points the session at the directory and
 * attaches the workspace read-only if it is not already attached. It then exports the workspace
 * and detaches only what it attached itself. Failures are reported on the Swing thread.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.sql.Connection;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;
import oracle.olap.eif.ExportToEIFDialog;

public class ExportToEIFAction extends AbstractMenuAction
{
  @Override
  public void launch()
  {
    DBObject dbObj = getDBObject();
    launchDialog(dbObj);
  }
  
  private void launchDialog(DBObject dbObj)
  {
    Connection conn = dbObj.getConnection();
    String schemaName = dbObj.getSchemaName();
    // The selected object's name is used as the workspace name, and its schema as the owner.
    String awName     = dbObj.getObjectName();
    String dbDirectoryAlias = null;
    String fileName = null;
    
    ExportToEIFDialog etld = new ExportToEIFDialog(
                                   Ide.getMainWindow(), conn, schemaName, awName);
    
    etld.setMinimumSize(new Dimension(400, 150));
    etld.setLocationRelativeTo(Ide.getMainWindow());
    etld.setVisible(true);

    // The values are read after setVisible returns; if OK was not chosen, both stay null and
    // nothing is exported.
    if(etld.isOKSelected())
    {
      fileName          = etld.getEIFFileName();
      dbDirectoryAlias  = etld.getDirectoryName();
    }
    // The dialog is disposed before the export starts, since only its two strings are needed.
    etld.dispose();
    
    // do transfer
    if(dbDirectoryAlias != null && fileName != null)
    {
      exportToEIFFile(conn, schemaName, awName, dbDirectoryAlias, fileName);
    }
  }

  private void exportToEIFFile(final Connection conn,
                               final String owner,
                               final String awName,
                               final String directoryAlias,
                               final String fileName)
  {
    // The title pattern's placeholder is filled with an empty string.
    String msg = MessageFormat.format(OLAPArb.get("EIF_EXPORT_PROGRESSBAR_TITLE"), "");
    RaptorTask exportToEIFTask = new RaptorTask(msg, true, IRaptorTaskRunMode.MODAL) {
      @Override protected Object doWork() throws TaskException
      {
        Boolean res = Boolean.TRUE;
        boolean aw_attached = false;
        // For owner S and workspace AW this gives "S.AW"; the directory alias below is put between
        // single quotes exactly as given.
        String qualified_aw_name = owner + "." + awName;
        
        try 
        {
          this.setMessage(OLAPArb.get("EIF_EXPORT_PROGRESSBAR_WAIT_MSG"));
          // connect to the db directory alias
          DatabaseUtils.ExecuteSPL(conn, "cda \'" + directoryAlias + "\'");

          // attach the analytic workspace
          aw_attached = DatabaseUtils.ExecuteSPL(conn, "show aw(ATTACHED '"
          + qualified_aw_name + "')").equalsIgnoreCase("yes");

          // Only an answer of "yes", in any case, counts as attached; any other answer causes a
          // read-only attach here.
          if (!aw_attached)
          {
            DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST",qualified_aw_name);
          }

          // limit names to all then do allstat
          DatabaseUtils.ExecuteSPL(conn, "limit name to all");
          // Run after the names are limited to all, so the export is not held to any status left
          // over from earlier work in the session.
          DatabaseUtils.ExecuteSPL(conn, "allstat");

          // finally transfer
          DMLObject.runDML(conn, "EXPORT_AW_TO_EIF_FILE", fileName);
        }
        catch (Exception ex)
        {
           res = Boolean.FALSE;
           throw new TaskException(ex);
        }
        finally
        {
          // detach the analytic workspace
          try 
          {
            // Only a workspace this task attached is detached, so one already attached stays
            // attached. Errors here are ignored so that they cannot replace an export failure
            // thrown from the try block.
            if(!aw_attached)
              DMLObject.runDML(conn, "DETACH_AW", qualified_aw_name);
          }
          catch(Exception ex)
          {
            // Ignore this exception.
          }
        }
        
        return res;
      }
    };
    
    exportToEIFTask.setCancellable(false);
    exportToEIFTask.setPausable(false);
    exportToEIFTask.getDescriptor().addListener(new RaptorTaskAdapter()
    {
      public void taskFailed(final RaptorTaskEvent event)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
             Throwable throwable = event.getThrowable();
             // Both calls get the task's throwable and run on the Swing thread.
             warn(throwable);
             showErrorDialog(throwable);
          }
        });
      }
    });
    
    RaptorTaskManager.getInstance().addTask(exportToEIFTask);
  }
  
  private void showErrorDialog(Throwable t)
  {
    String msg   = OLAPArb.get("EIF_EXPORT_ERROR_TITLE");

    ExceptionHandler.handleException(t);
  }
}
