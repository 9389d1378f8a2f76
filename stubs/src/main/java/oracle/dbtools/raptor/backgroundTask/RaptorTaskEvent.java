// Stand-in for the host IDE's background task event (oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent).
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskEvent {
    private final RaptorTaskDescriptor descriptor;
    private final Throwable throwable;

    public RaptorTaskEvent(RaptorTaskDescriptor descriptor, Throwable throwable) {
        this.descriptor = descriptor;
        this.throwable = throwable;
    }

    public RaptorTaskDescriptor getTaskDescriptor() {
        return descriptor;
    }

    /** What ended the task: its TaskException, or the error it threw; null on success. */
    public Throwable getThrowable() {
        return throwable;
    }
}
