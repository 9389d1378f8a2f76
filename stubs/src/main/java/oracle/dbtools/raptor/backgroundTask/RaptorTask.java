// Stand-in for the host IDE's background task (oracle.dbtools.raptor.backgroundTask.RaptorTask).
package oracle.dbtools.raptor.backgroundTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/** doWork runs on a worker thread of RaptorTaskManager; listeners hear of the outcome. */
public abstract class RaptorTask<T> {
    private final String name;
    private final boolean indeterminate;
    private final IRaptorTaskRunMode mode;
    private final RaptorTaskDescriptor descriptor = new RaptorTaskDescriptor(this);
    private volatile String message;
    private volatile boolean cancellable = true;
    private volatile boolean cancelled;
    private volatile Thread thread;
    private volatile T result;

    public RaptorTask(String name, boolean indeterminate, IRaptorTaskRunMode mode) {
        this.name = name;
        this.indeterminate = indeterminate;
        this.mode = mode;
        this.message = name;
    }

    protected abstract T doWork() throws TaskException;

    public String getName() {
        return name;
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public IRaptorTaskRunMode getMode() {
        return mode;
    }

    public RaptorTaskDescriptor getDescriptor() {
        return descriptor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    /** Tasks here cannot be paused, so the flag changes nothing. */
    public void setPausable(boolean pausable) {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Asks the task to stop and interrupts its thread. */
    public boolean cancel() {
        cancelled = true;
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    /** Throws when the task was cancelled, so long work can stop early. */
    protected void checkCanProceed() throws ExecutionException {
        if (cancelled) {
            throw new ExecutionException(new CancellationException());
        }
    }

    /** Sets the message shown for the task. */
    protected Consumer<String> getRaptorTaskProgressUpdater() {
        return this::setMessage;
    }

    public T getResult() {
        return result;
    }

    /** Runs doWork on the calling thread and reports the outcome to the listeners. */
    public void run() {
        thread = Thread.currentThread();
        descriptor.setStatus(IRaptorTaskStatus.RUNNING, null);
        try {
            result = doWork();
            descriptor.setStatus(cancelled ? IRaptorTaskStatus.CANCELLED : IRaptorTaskStatus.FINISHED, null);
        } catch (TaskException e) {
            if (!cancelled) {
                log(e);
            }
            descriptor.setStatus(cancelled ? IRaptorTaskStatus.CANCELLED : IRaptorTaskStatus.FAILED, e);
        } catch (RuntimeException | Error e) {
            log(e);
            descriptor.setStatus(IRaptorTaskStatus.FAILED, e);
        } finally {
            thread = null;
            Thread.interrupted();
        }
    }

    private void log(Throwable e) {
        Logger.getLogger(RaptorTask.class.getName()).log(Level.WARNING, "Task failed: " + name, e);
    }
}
