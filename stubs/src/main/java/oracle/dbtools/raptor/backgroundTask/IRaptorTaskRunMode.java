// Stand-in for the host IDE's ways of showing a background task (oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode).
package oracle.dbtools.raptor.backgroundTask;

public enum IRaptorTaskRunMode {
    /** A modal dialog with a progress bar while the task runs. */
    MODAL,
    /** Runs quietly; progress goes to the status bar. */
    IDE_STATUSBAR,
    /** Progress is shown by the task viewers given with the task. */
    TASKVIEWER
}
