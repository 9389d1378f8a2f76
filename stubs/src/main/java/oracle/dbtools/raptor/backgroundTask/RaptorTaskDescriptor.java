// Stand-in for the host IDE's state of a background task (oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor).
package oracle.dbtools.raptor.backgroundTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RaptorTaskDescriptor {
    private final RaptorTask<?> task;
    private final List<IRaptorTaskListener> listeners = new CopyOnWriteArrayList<>();
    private volatile IRaptorTaskStatus status = IRaptorTaskStatus.NEW;
    private volatile long start;
    private volatile long end;

    RaptorTaskDescriptor(RaptorTask<?> task) {
        this.task = task;
    }

    public RaptorTask<?> getTask() {
        return task;
    }

    public String getName() {
        return task.getName();
    }

    public void addListener(IRaptorTaskListener l) {
        listeners.add(l);
    }

    public IRaptorTaskStatus getStatus() {
        return status;
    }

    /** Milliseconds since the task started, or its run time once it ended. */
    public long getElapsedTime() {
        if (start == 0) {
            return 0;
        }
        return (end != 0 ? end : System.currentTimeMillis()) - start;
    }

    void setStatus(IRaptorTaskStatus s, Throwable t) {
        status = s;
        if (s == IRaptorTaskStatus.RUNNING) {
            start = System.currentTimeMillis();
        } else {
            end = System.currentTimeMillis();
        }
        RaptorTaskEvent ev = new RaptorTaskEvent(this, t);
        for (IRaptorTaskListener l : listeners) {
            switch (s) {
            case RUNNING: l.taskRunning(ev); break;
            case FINISHED: l.taskFinished(ev); break;
            case FAILED: l.taskFailed(ev); break;
            case CANCELLED: l.taskCancelled(ev); break;
            default: break;
            }
        }
    }
}
