// Stand-in for the host IDE's settings and outcome of one object editor dialog (oracle.ide.db.dialogs.DBEditorConfig).
package oracle.ide.db.dialogs;

import oracle.javatools.db.SystemObject;
import oracle.javatools.db.DBObjectProvider;

public class DBEditorConfig {
    public enum Result { SUCCESS, FAILED, CANCELLED }

    private final DBObjectProvider provider;
    private final SystemObject originalObject;
    private final SystemObject updatedObject;
    private Result result;
    private Exception exception;

    /** The original is null when a new object is created. */
    public DBEditorConfig(DBObjectProvider provider, SystemObject originalObject, SystemObject updatedObject) {
        this.provider = provider;
        this.originalObject = originalObject;
        this.updatedObject = updatedObject;
    }

    public DBObjectProvider getProvider() {
        return provider;
    }

    public SystemObject getOriginalObject() {
        return originalObject;
    }

    public SystemObject getUpdatedObject() {
        return updatedObject;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isReplaceAllowed() {
        return false;
    }

    public boolean isInFlatEditor() {
        return false;
    }

    public boolean isCommitToProvider() {
        return true;
    }
}
