package oracle.olap.actions;

import oracle.ide.dialogs.ProgressBar;

/**
 * A task run under a ProgressBar; it keeps the bar to mark done and the exception it met.
 */
public abstract class BaseRunnable implements Runnable {
    private ProgressBar progressBar;
    private Exception exception;

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
