// Stand-in for the host IDE's result tab that follows a task (oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel).
package oracle.dbtools.worksheet;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer;

public abstract class AbstractWorksheetTaskResultPanel extends WorksheetResultPanel {
    private final IRaptorTaskListener listener = new RaptorTaskAdapter();

    protected AbstractWorksheetTaskResultPanel(String id) {
        super(id);
    }

    public IRaptorTaskListener getTaskListener() {
        return listener;
    }

    public ITaskViewer getTaskViewer() {
        return TaskProgressViewer.getInstance();
    }
}
