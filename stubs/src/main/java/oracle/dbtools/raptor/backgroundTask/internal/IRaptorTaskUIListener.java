// Stand-in for the host IDE's listener of task progress buttons (oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener).
package oracle.dbtools.raptor.backgroundTask.internal;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;

public interface IRaptorTaskUIListener {
    void cancelClicked(RaptorTaskDescriptor descriptor);

    void pauseClicked(RaptorTaskDescriptor descriptor);
}
