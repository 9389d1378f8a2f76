// Stand-in for the host IDE's viewer of running tasks (oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer).
package oracle.dbtools.raptor.backgroundTask.ui;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

public interface ITaskViewer {
    ITaskUI createTaskUI(RaptorTaskDescriptor descriptor);

    ITaskUI getTaskUI(RaptorTaskDescriptor descriptor);

    void addTaskUI(ITaskUI ui);

    void removeTaskUI(ITaskUI ui);

    void taskCancelRequested(RaptorTaskDescriptor descriptor);

    void taskPauseRequested(RaptorTaskDescriptor descriptor);
}
