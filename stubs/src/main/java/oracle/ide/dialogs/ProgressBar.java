// Stand-in for the host IDE's progress dialog: runs the job on a thread while a modal dialog shows (oracle.ide.dialogs.ProgressBar).
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressBar {
    private final Frame owner;
    private final String title;
    private final Runnable job;
    private final boolean indeterminate;
    private boolean cancelable = true;
    private JDialog dialog;
    private Thread worker;
    private volatile boolean done;

    public ProgressBar(Frame owner, String title, Runnable job, boolean indeterminate) {
        this.owner = owner;
        this.title = title;
        this.job = job;
        this.indeterminate = indeterminate;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Shows the dialog and returns when the job has ended. */
    public void start(String message, String detail) {
        dialog = new JDialog(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(indeterminate);
        JPanel p = new JPanel(new BorderLayout(0, 8));
        p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        p.add(new JLabel(message), BorderLayout.NORTH);
        p.add(bar, BorderLayout.CENTER);
        if (detail != null) {
            p.add(new JLabel(detail), BorderLayout.SOUTH);
        }
        if (cancelable) {
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> worker.interrupt());
            p.add(cancel, BorderLayout.EAST);
        }
        dialog.setContentPane(p);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent e) {
                if (done) {
                    setDoneStatus();
                }
            }
        });
        worker = new Thread(() -> {
            try {
                job.run();
            } finally {
                setDoneStatus();
            }
        }, title);
        worker.start();
        dialog.setVisible(true);
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Closes the dialog; called by the job when it is done. */
    public void setDoneStatus() {
        done = true;
        SwingUtilities.invokeLater(() -> {
            if (dialog != null) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
    }
}
