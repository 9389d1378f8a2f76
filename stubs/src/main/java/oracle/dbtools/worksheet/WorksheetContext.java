// Stand-in for the host IDE's state handed to a worksheet action (oracle.dbtools.worksheet.WorksheetContext).
package oracle.dbtools.worksheet;

import java.net.URL;
import java.util.Map;

import javax.swing.JComponent;

import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.BasicEditorPane;

public class WorksheetContext {
    private BasicEditorPane editor;
    private String connectionName;
    private WorksheetCallback callback;
    private ITaskViewer taskViewer;
    private URL fileURL;
    private boolean temporaryFile;
    private boolean busy;
    private boolean statementRunner;
    private ScriptRunnerContext scriptRunnerContext;

    public BasicEditorPane getEditor() {
        return editor;
    }

    public void setEditor(BasicEditorPane editor) {
        this.editor = editor;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String name) {
        connectionName = name;
    }

    public WorksheetCallback getCallback() {
        return callback;
    }

    public void setCallback(WorksheetCallback callback) {
        this.callback = callback;
    }

    public ITaskViewer getTaskViewer() {
        return taskViewer;
    }

    public void setTaskViewer(ITaskViewer v) {
        taskViewer = v;
    }

    public void setButtonTaskViewer(ITaskViewer v) {
    }

    public URL getFileURL() {
        return fileURL;
    }

    public void setFileURL(URL url) {
        fileURL = url;
    }

    public boolean isTemporaryFile() {
        return temporaryFile;
    }

    public void setIsTemporaryFile(boolean temporary) {
        temporaryFile = temporary;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** True when the statement under the caret runs alone. */
    public boolean isStatementRunner() {
        return statementRunner;
    }

    public void setStatementRunner(boolean statementRunner) {
        this.statementRunner = statementRunner;
    }

    public void setProviders(Map<String, ActionProvider<?>> providers) {
    }

    public ScriptRunnerContext getScriptRunnerContext() {
        return scriptRunnerContext;
    }

    public void setScriptRunnerContext(ScriptRunnerContext ctx) {
        scriptRunnerContext = ctx;
    }

    public void setQueryBuilderEditPanel(JComponent panel) {
    }
}
