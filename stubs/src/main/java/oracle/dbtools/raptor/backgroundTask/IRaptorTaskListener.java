// Stand-in for the host IDE's listener of a background task (oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener).
package oracle.dbtools.raptor.backgroundTask;

public interface IRaptorTaskListener {
    void taskRunning(RaptorTaskEvent e);

    void taskFinished(RaptorTaskEvent e);

    void taskFailed(RaptorTaskEvent e);

    void taskCancelled(RaptorTaskEvent e);
}
