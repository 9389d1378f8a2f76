package oracle.olap.app.metadata;

/**
 * The outcome of an operation as the user should see it: whether it failed, fatally or not,
 * with a localized title and message and the exception.
 */
public interface ErrorLocalizer {
    public boolean hasError();

    public boolean isFatal();

    public String getLocalizedTitle();

    public String getLocalizedMessage();

    public Exception getException();
}
