/*
 * Supplies the drop-specific pieces of a scheduler job action whose shared flow lives in
 * JobAction. Every dialog text except the confirm title is a resource string formatted with the
 * job name. callDBMSScheduler does the real work by running an anonymous PL/SQL block that drops
 * the named job through DBMS_SCHEDULER.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.OLAPArb;

public class DropJobAction extends JobAction {
  @Override
  protected String getProgressBarDialogTitle(String jobName) {
    return OLAPArb.format("JOBQMGR_DROPJOB_PROGRESSBAR_TITLE", new Object[]{jobName});
  }

  @Override
  protected String getProgressBarDialogWaitMsg(String jobName) {
    return OLAPArb.format("JOBQMGR_DROPJOB_PROGRESSBAR_WAIT_MSG", new Object[]{jobName});
  }

  @Override
  protected void showErrorDialog(String errMessage) {
    String title = OLAPArb.get("JOBQMGR_DROPJOB_ERROR_TITLE");
    MessageDialog.error(Ide.getMainWindow(), errMessage, title, null);
  }

  @Override
  protected void showSuccessfulCompletionDialog(String jobName) {
    // The completion dialog reuses the progress dialog title, so both carry the same job-specific
    // heading.
    String title = getProgressBarDialogTitle(jobName);
    String help = null;

    String msg = OLAPArb.format("JOBQMGR_DROPJOB_COMPLETED_MSG", new Object[]{jobName});
    MessageDialog.information(Ide.getMainWindow(), msg, title, help);
  }

  @Override
  protected String getConfirmMessage(String jobName) {
    return OLAPArb.format("JOBQMGR_DROPJOB_CONFIRM_MSG", new Object[]{jobName});
  }

  @Override
  protected String getConfirmTitle(String jobName) {
    // Unlike the other texts, the confirm title is the plain drop-job label and does not include
    // the job name.
    return OLAPArb.format("JOBQMGR_DROPJOB_LABEL");
  }

  @Override
  protected void callDBMSScheduler(Connection connection, String jobName) throws Exception {
    OracleCallableStatement stmt = null;
    try {
      // The integer bind is turned into a PL/SQL BOOLEAN inside the block because a JDBC call
      // binds plain SQL types here. That boolean goes to drop_job as its second argument, the
      // force flag.
      stmt = (OracleCallableStatement)
                          connection.prepareCall("declare " +
                                                 "b BOOLEAN; " +
                                                 "begin " +
                                                 "if :enable=1 then b:=true; end if; " +
                                                 "dbms_scheduler.drop_job(:jobname, b); " +
                                                 "end;");
      // Binding 1 makes b true. Any other value would leave b null.
      stmt.setInt("enable", 1);
      stmt.setString("jobname", jobName);
      stmt.execute();
    } catch (SQLException e) {
      // A SQLException is rethrown unchanged, so JobAction's caller sees the database error text.
      throw e;
    } finally {
      // The statement is closed in finally, so it is released whether execute succeeds or throws.
      if (stmt != null) {
        stmt.close();
      }
    }
  }
}
