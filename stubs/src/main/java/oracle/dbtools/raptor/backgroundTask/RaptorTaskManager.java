// Stand-in for the host IDE's runner of background tasks (oracle.dbtools.raptor.backgroundTask.RaptorTaskManager).
package oracle.dbtools.raptor.backgroundTask;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs each task on a worker thread. A task added on the event thread starts after the caller's event,
 * so listeners that the caller adds after addTask hear its outcome. A MODAL task added on the event
 * thread shows a modal progress dialog (with Cancel when the task allows it) until the task ends.
 */
public class RaptorTaskManager {
    private static final RaptorTaskManager INSTANCE = new RaptorTaskManager();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "background task");
        t.setDaemon(true);
        return t;
    });

    private final ThreadLocal<List<RaptorTask<?>>> added = new ThreadLocal<>();

    public static RaptorTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the work, then the follow-up: at once when the work added no task, else on the event thread
     * once each task that it added has ended.
     */
    public void runThen(Runnable work, Runnable then) {
        List<RaptorTask<?>> outer = added.get(), tasks = new ArrayList<>();
        added.set(tasks);
        try {
            work.run();
        } finally {
            added.set(outer);
            if (outer != null) {
                outer.addAll(tasks);
            }
        }
        if (tasks.isEmpty()) {
            then.run();
            return;
        }
        AtomicInteger left = new AtomicInteger(tasks.size());
        for (RaptorTask<?> t : tasks) {
            AtomicBoolean ended = new AtomicBoolean();
            Runnable end = () -> {
                if (ended.compareAndSet(false, true) && left.decrementAndGet() == 0) {
                    SwingUtilities.invokeLater(then);
                }
            };
            t.getDescriptor().addListener(new RaptorTaskAdapter() {
                @Override
                public void taskFinished(RaptorTaskEvent e) {
                    end.run();
                }

                @Override
                public void taskFailed(RaptorTaskEvent e) {
                    end.run();
                }

                @Override
                public void taskCancelled(RaptorTaskEvent e) {
                    end.run();
                }
            });
            if (!IRaptorTaskStatus.isAlive(t.getDescriptor().getStatus())) {
                end.run();
            }
        }
    }

    public void addTask(RaptorTask<?> task) {
        if (added.get() != null) {
            added.get().add(task);
        }
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> start(task));
        } else {
            start(task);
        }
    }

    private void start(RaptorTask<?> task) {
        boolean modal = task.getMode() == IRaptorTaskRunMode.MODAL && SwingUtilities.isEventDispatchThread()
                && !GraphicsEnvironment.isHeadless();
        JDialog dialog = modal ? progressDialog(task) : null;
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                if (dialog != null) {
                    SwingUtilities.invokeLater(dialog::dispose);
                }
            }
        });
        if (dialog != null && IRaptorTaskStatus.isAlive(task.getDescriptor().getStatus())) {
            dialog.setVisible(true);
        }
    }

    public void cancelTask(RaptorTask<?> task) {
        if (task != null) {
            task.cancel();
        }
    }

    private JDialog progressDialog(RaptorTask<?> task) {
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JDialog d = new JDialog(owner, task.getName(), JDialog.DEFAULT_MODALITY_TYPE);
        JLabel label = new JLabel(task.getMessage());
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> task.cancel());
        JPanel p = new JPanel(new BorderLayout(8, 8));
        p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        p.add(label, BorderLayout.NORTH);
        p.add(bar, BorderLayout.CENTER);
        p.add(cancel, BorderLayout.SOUTH);
        d.setContentPane(p);
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        Timer t = new Timer(200, e -> {
            label.setText(task.getMessage());
            cancel.setEnabled(task.isCancellable() && !task.isCancelled());
        });
        d.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                t.stop();
            }
        });
        t.start();
        d.setSize(360, 140);
        d.setLocationRelativeTo(owner);
        return d;
    }
}
