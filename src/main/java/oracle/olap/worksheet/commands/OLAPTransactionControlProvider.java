/*
 * Provides the worksheet Commit action. checkActionEnabled allows it only when the worksheet is
 * idle, has a connection, and that connection's driver reports commit support. doAction wraps a
 * TransactionTask, which holds the connection pool lock while it sends update; commit; through
 * DatabaseUtils.ExecuteSPL. A TransactionTaskListener then posts the pass or fail status message
 * on the Swing event thread and treats cancellation as failure.
 */
package oracle.olap.worksheet.commands;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetCallback;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetFeatures;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.olap.app.db.DatabaseUtils;

public final class OLAPTransactionControlProvider
  implements ActionProvider<Void>
{
  private static final String COMMIT_ID = "Worksheet.Commit";
    /**
     * Holds a single action, so getActionAt accepts only index 0.
     */
    private static final WorksheetAction[] ACTIONS = {
        createAction("Worksheet.Commit", -1.0)
    };
  private static final String COMMIT_FAIL_KEY = "TransactionControlProvider.Commit.Fail";
  private static final String COMMIT_PASS_KEY = "TransactionControlProvider.Commit.Pass";
  
  public boolean checkActionEnabled(String action, WorksheetContext ctx)
  {
    if (("Worksheet.Commit".equals(action)) && (!ctx.isBusy()))
    {
      String connectionName = ctx.getConnectionName();
      if (connectionName != null) {
        return isEnabled(action, connectionName);
      }
    }
    return false;
  }
  
  public WorksheetTaskWrapper<Void> doAction(String action, WorksheetContext ctx)
  {
    if ("Worksheet.Commit".equals(action)) {
      // The anonymous subclass supplies only the commit body; TransactionTask.doWork handles
      // locking and wraps failures.
      TransactionTask task = new TransactionTask("update_and_commit", ctx.getConnectionName())
        {
          protected void doAction(Connection conn)
            throws SQLException
          {
            StringBuffer sb = new StringBuffer();
            // Both commands go in one ExecuteSPL call, update first and then commit.
            sb.append("update; commit;");
              try {
                  // Exceptions from ExecuteSPL are logged here and rethrown, so the task fails
                  // and the fail message is shown.
                  DatabaseUtils.ExecuteSPL(conn, sb.toString());
              } catch (Exception ex) {
                  Logger l = Logger.getLogger(getClass().getName());
                  l.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
                  if (ex instanceof SQLException) {
                      throw (SQLException) ex;
                  }
                  // Other exception types are wrapped so that doAction keeps its SQLException-only
                  // signature.
                  throw new SQLException(ex);
              }
          }
          
          public String getQuery()
          {
            return "";
          }
        };
      // The pass and fail messages are resolved here and handed to the listener, which reports
      // through this worksheet's callback.
      return new WorksheetTaskWrapper(task, Collections.singletonList(new TransactionTaskListener(Messages.getString("TransactionControlProvider.Commit.Pass"), Messages.getString("TransactionControlProvider.Commit.Fail"), ctx.getCallback())), null, ctx);
    }
    return null;
  }
  
    public WorksheetAction getActionAt(int index)
  {
    return ACTIONS[index];
  }
  
    public int getActionsCount()
  {
    return ACTIONS.length;
  }

    public WorksheetResultPanel getPanelAt(int index)
  {
    // This provider contributes no result panels.
    return null;
  }

    public int getPanelCount()
  {
    return 0;
  }
  
  private static WorksheetAction createAction(String id, double order)
  {
    return WorksheetAction.createWorksheetAction(id, WorksheetAction.ActionType.BOTH, 1, order);
  }
  
  private static boolean isEnabled(String action, String connection)
  {
    String driverClass = null;
    try {
      // Any failure while reading connection properties is ignored, which leaves driverClass null
      // when it is passed to getFeatures.
      Properties props = Connections.getInstance().getConnectionInfo(connection);
      if (props != null) {
        driverClass = props.getProperty("driver");
      }
    }
    catch (Exception e) {}
    WorksheetFeatures supportRegistry = WorksheetFeatures.getFeatures(driverClass);
    if ("Worksheet.Commit".equals(action)) {
      return supportRegistry.isFeatureSupported("WorksheetSupportRegistry.ActionCommitSupported");
    }
    return false;
  }
  
  /**
   * Base class for tasks that run doAction on a named connection; subclasses supply only the
   * database work.
   */
  private static abstract class TransactionTask
    extends DatabaseQueryTask<Void>
  {
    private String m_conn;
    
    private TransactionTask(String taskName, String connection)
    {
      super(taskName, IRaptorTaskRunMode.TASKVIEWER, false, false);
      m_conn = connection;
    }
    
    protected abstract void doAction(Connection conn)
      throws SQLException;
    
    public String getConnectionName()
    {
      return m_conn;
    }
    
    protected Void doWork()
      throws TaskException
    {
      Connections connectionPool = Connections.getInstance();
      // The lock is taken before the connection is fetched and released in finally, whether
      // doAction succeeds or throws.
      connectionPool.lock(m_conn);
      try {
        Connection conn = connectionPool.getConnection(m_conn);
        doAction(conn);
      } catch (Exception e) {
        // Every exception, including SQLException, is rethrown as a TaskException, the only
        // checked type doWork declares.
        throw new TaskException(e);
      } finally {
        connectionPool.unlock(m_conn);
      }
      return null;
    }
  }
  
  private static class TransactionTaskListener extends RaptorTaskAdapter
  {
    private String m_passMsg;
    private String m_failMsg;
    private WorksheetCallback m_worksheetCallback;
    
    private TransactionTaskListener(String passMsg, String failMsg, WorksheetCallback worksheetCallback)
    {
      // These checks run only when assertions are enabled.
      assert (passMsg != null) && (!passMsg.isEmpty());
      assert (failMsg != null) && (!failMsg.isEmpty());
      assert (worksheetCallback != null);
      m_passMsg = passMsg;
      m_failMsg = failMsg;
      m_worksheetCallback = worksheetCallback;
    }
    
    public void taskCancelled(RaptorTaskEvent evt)
    {
      // A cancellation shows the fail message and goes through the same error handling as a
      // failure.
      taskFailed(evt);
    }
    
    public void taskFailed(RaptorTaskEvent evt)
    {
      // Status updates are queued onto the Swing event thread, because task callbacks may arrive
      // on another thread.
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            m_worksheetCallback.setStatusMessage(m_failMsg, null);
          }
        });
      Throwable e = evt.getThrowable();
      // Only Exceptions reach ExceptionHandler; an Error thrown by the task is not passed to it.
      if ((e instanceof Exception)) {
        ExceptionHandler.handleException((Exception)e);
      }
    }
    
    /**
     * On success the pass message is posted, also on the Swing event thread.
     */
    public void taskFinished(RaptorTaskEvent evt)
    {
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            m_worksheetCallback.setStatusMessage(m_passMsg, null);
          }
        });
    }
  }
}
