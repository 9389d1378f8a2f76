/*
 * Stops a scheduler job by name and supplies the stop-specific dialog texts that the JobAction
 * base shows around the database call. callDBMSScheduler runs an anonymous PL/SQL block that calls
 * dbms_scheduler.stop_job with the job name bound as a parameter.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.OLAPArb;

public class StopJobAction extends JobAction {

    protected String getProgressBarDialogTitle(String jobName) {
        return OLAPArb.format("JOBQMGR_STOPJOB_PROGRESSBAR_TITLE", jobName);
    }

    protected String getProgressBarDialogWaitMsg(String jobName) {
        return OLAPArb.format("JOBQMGR_STOPJOB_PROGRESSBAR_WAIT_MSG", jobName);
    }

    protected void showErrorDialog(String msg) {
      String title = OLAPArb.get("JOBQMGR_STOPJOB_ERROR_TITLE");
      MessageDialog.error(Ide.getMainWindow(), msg, title, null);
    }

    /**
     * The success box reuses the progress-bar title, so both show the same heading for a given
     * job.
     */
    protected void showSuccessfulCompletionDialog(String jobName) {
      String title = getProgressBarDialogTitle(jobName);
      String confirmMessage = null;
      String msg = OLAPArb.format("JOBQMGR_STOPJOB_COMPLETED_MSG", jobName);
      MessageDialog.information(Ide.getMainWindow(), msg, title, confirmMessage);
    }

    protected String getConfirmMessage(String jobName) {
        return OLAPArb.format("JOBQMGR_STOPJOB_CONFIRM_MSG", jobName);
    }

    /**
     * No arguments are passed to the format, so the job name does not appear in this title.
     */
    protected String getConfirmTitle(String jobName) {
        return OLAPArb.format("JOBQMGR_STOPJOB_LABEL");
    }

    /**
     * The job name is bound rather than concatenated into the block, so its text is never parsed
     * as PL/SQL. The statement is closed in finally whether execution succeeds or fails, and a
     * SQLException reaches the caller unchanged.
     */
    protected void callDBMSScheduler(Connection theConnection, String jobName)
            throws Exception {

        OracleCallableStatement callableStatement = null;

        try {
            callableStatement =
                    (OracleCallableStatement)theConnection.prepareCall("begin "
                                                                       + "dbms_scheduler.stop_job(:jobname); end;");

            // Binds the :jobname placeholder by name.
            callableStatement.setString("jobname", jobName);
            callableStatement.execute();
        } catch (SQLException ex) {
            throw ex;
        } finally {
           if (callableStatement != null) {
               callableStatement.close();
           }
        }
    }

}
