// Stand-in for the host IDE's task of a worksheet action with its listeners and viewers (oracle.dbtools.worksheet.WorksheetTaskWrapper).
package oracle.dbtools.worksheet;

import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;

/** Runs the wrapped task; its listeners hear of it and its viewers show it. */
public class WorksheetTaskWrapper<T> extends RaptorTask<T> {
    private final RaptorTask<T> task;

    public WorksheetTaskWrapper(RaptorTask<T> task, List<? extends IRaptorTaskListener> listeners,
            List<? extends ITaskViewer> viewers, WorksheetContext ctx) {
        this(task, listeners, null, viewers, ctx);
    }

    public WorksheetTaskWrapper(RaptorTask<T> task, List<? extends IRaptorTaskListener> listeners,
            List<? extends IRaptorTaskListener> moreListeners, List<? extends ITaskViewer> viewers, WorksheetContext ctx) {
        super(task.getName(), task.isIndeterminate(), task.getMode());
        this.task = task;
        for (List<? extends IRaptorTaskListener> l : java.util.Arrays.asList(listeners, moreListeners)) {
            if (l != null) {
                l.forEach(task.getDescriptor()::addListener);
            }
        }
        if (viewers != null) {
            for (ITaskViewer v : viewers) {
                v.createTaskUI(task.getDescriptor());
            }
        }
    }

    /** Runs the wrapped task here; its failure becomes the failure of the wrapper. */
    @Override
    protected T doWork() throws TaskException {
        Throwable[] failure = new Throwable[1];
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            @Override
            public void taskFailed(RaptorTaskEvent e) {
                failure[0] = e.getThrowable();
            }
        });
        task.run();
        if (task.getDescriptor().getStatus() == IRaptorTaskStatus.FAILED) {
            Throwable t = failure[0];
            throw new TaskException(t instanceof TaskException && t.getCause() != null ? t.getCause() : t);
        }
        return task.getResult();
    }

    @Override
    public boolean cancel() {
        task.cancel();
        return super.cancel();
    }
}
