// Stand-in for the host IDE's progress display of one task (oracle.dbtools.raptor.backgroundTask.ui.ITaskUI).
package oracle.dbtools.raptor.backgroundTask.ui;

import javax.swing.JComponent;

import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;

public interface ITaskUI extends IRaptorTaskUIListener {
    JComponent getPanel();

    void setPausable(boolean pausable);
}
