// Stand-in for the host IDE's small progress panel of a task (oracle.dbtools.raptor.backgroundTask.internal.SimpleRaptorTaskUI).
package oracle.dbtools.raptor.backgroundTask.internal;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;

/** A progress bar with a Cancel button; the task cannot be paused here. */
public class SimpleRaptorTaskUI extends JPanel implements ITaskUI {
    public SimpleRaptorTaskUI(RaptorTaskDescriptor descriptor) {
        super(new BorderLayout());
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        bar.setString(descriptor.getName());
        bar.setStringPainted(true);
        JButton cancel = new JButton("x");
        cancel.addActionListener(e -> cancelClicked(descriptor));
        add(bar, BorderLayout.CENTER);
        add(cancel, BorderLayout.EAST);
    }

    public JComponent getPanel() {
        return this;
    }

    public void setPausable(boolean pausable) {
    }

    public void cancelClicked(RaptorTaskDescriptor descriptor) {
        descriptor.getTask().cancel();
    }

    public void pauseClicked(RaptorTaskDescriptor descriptor) {
    }
}
