// Stand-in for the host IDE's shared viewer of running tasks (oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer).
package oracle.dbtools.raptor.backgroundTask.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.internal.SimpleRaptorTaskUI;

public class TaskProgressViewer implements ITaskViewer {
    private static final TaskProgressViewer INSTANCE = new TaskProgressViewer();
    private final Map<RaptorTaskDescriptor, ITaskUI> uis = new ConcurrentHashMap<>();

    public static TaskProgressViewer getInstance() {
        return INSTANCE;
    }

    public ITaskUI createTaskUI(RaptorTaskDescriptor descriptor) {
        return uis.computeIfAbsent(descriptor, SimpleRaptorTaskUI::new);
    }

    public ITaskUI getTaskUI(RaptorTaskDescriptor descriptor) {
        return uis.get(descriptor);
    }

    public void addTaskUI(ITaskUI ui) {
    }

    public void removeTaskUI(ITaskUI ui) {
        uis.values().remove(ui);
    }

    public void taskCancelRequested(RaptorTaskDescriptor descriptor) {
        ITaskUI ui = getTaskUI(descriptor);
        if (ui != null) {
            ui.cancelClicked(descriptor);
        }
    }

    public void taskPauseRequested(RaptorTaskDescriptor descriptor) {
        ITaskUI ui = getTaskUI(descriptor);
        if (ui != null) {
            ui.pauseClicked(descriptor);
        }
    }
}
