/*
 * Base for menu actions that run a scheduler call on the selected object. launch first asks for
 * confirmation when the subclass supplies a message. It then queues a modal, non-cancellable
 * background task that calls callDBMSScheduler with the object's connection and name. Listeners
 * post the result to the event dispatch thread. Failures go to showErrorDialog with a message
 * derived from the exception, and success goes to showSuccessfulCompletionDialog with the object
 * name. Subclasses supply every text and the scheduler call itself.
 */
package oracle.olap.actions;

import java.sql.Connection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;

/**
 * Runs a scheduler job for the selected object after an optional confirmation.
 */
public abstract class JobAction extends AbstractMenuAction {

    public void launch() {

        final DBObject dbObj = getDBObject();
        final Connection conn = dbObj.getConnection();
        final String objectName = dbObj.getObjectName();

        boolean proceed = true;
        String message = getConfirmMessage(objectName); // show confirm dialog unless no confirm message
        String title = getConfirmTitle(objectName);

        // A null message skips the dialog and proceeds. Any answer other than Yes, including
        // closing the dialog, stops the action.
        if (null != message) {
            int dlgStatus = JOptionPane.showConfirmDialog(Ide.getMainWindow(), message, title,
                    JOptionPane.YES_NO_OPTION);

            if (dlgStatus != JOptionPane.YES_OPTION) {
                proceed = false;
            }
        }

        if (proceed) {
            // show progress bar ...
            String progressBarDialogWaitMsg = getProgressBarDialogWaitMsg(objectName);

            final Connection connCopy = conn; // avoiding access within
                                                    // inner class
            final String oName = objectName;
            // The wait message serves as both the task title and its progress message.
            RaptorTask task = new RaptorTask(progressBarDialogWaitMsg, true, IRaptorTaskRunMode.MODAL) {
                @Override
                protected Object doWork() throws TaskException {

                    Boolean rval = Boolean.TRUE; // value returned from current
                                                 // thread if successful
                    try {
                        // do the real stuff associated with current dialog here...
                        callDBMSScheduler(connCopy, oName); // this command
                                                                            // could
                                                                            // take
                                                                            // time

                    } catch (Exception ex) {
                        rval = Boolean.FALSE;
                        // The original exception is kept as the cause, so the failure listener can
                        // build its message from it.
                        throw new TaskException(ex);
                    }

                    return rval;
                }
            };


			task.setCancellable(false);
			task.setPausable(false);
			task.setMessage(progressBarDialogWaitMsg);

            task.getDescriptor().addListener(new RaptorTaskAdapter() {
                public void taskFailed(final RaptorTaskEvent event) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Throwable ex = event.getThrowable();
                            // Subclasses receive only the derived message text. The full exception
                            // goes to warn.
                            String message = RaptorTaskUtils.getErrorMessage(ex);
                            warn(ex);
                            showErrorDialog(message);
                        }
                    });
                }

                public void taskFinished(final RaptorTaskEvent event) {

                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {

                            showSuccessfulCompletionDialog(oName);

                        }
                    });
                }
            });

            RaptorTaskManager.getInstance().addTask(task);
        }

    }

    protected abstract String getProgressBarDialogTitle(String o);
    protected abstract String getProgressBarDialogWaitMsg(String o);
    protected abstract void showErrorDialog(String description);
    protected abstract void showSuccessfulCompletionDialog(String objectName);
    protected abstract String getConfirmMessage(String objectName);
    protected abstract String getConfirmTitle(String objectName);
    /**
     * Runs on the background thread, and any exception it throws ends up in showErrorDialog. It is
     * package-private, so implementations must live in this package.
     */
    abstract void callDBMSScheduler(Connection connCopy, String oName) throws Exception;
}
