// Stand-in for the host IDE's empty task listener (oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter).
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskAdapter implements IRaptorTaskListener {
    public void taskRunning(RaptorTaskEvent e) {
    }

    public void taskFinished(RaptorTaskEvent e) {
    }

    public void taskFailed(RaptorTaskEvent e) {
    }

    public void taskCancelled(RaptorTaskEvent e) {
    }
}
