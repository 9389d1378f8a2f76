// Stand-in for the host IDE's connection chooser combo box (oracle.dbtools.raptor.controls.DBConnectionComboBox).
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.sql.Connection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;

/** Lists the registered connections; choosing one opens it in the background for the listener. */
public class DBConnectionComboBox {
    private final JComboBox<String> combo = new JComboBox<>();
    private IDBConnectionComboBoxListener listener;
    private boolean quiet;

    public DBConnectionComboBox() {
        fill();
        Connections.getInstance().addConnectionListener(new ConnectionListener() {
            public void connectionAdded(ConnectionEvent e) {
                fill();
            }

            public void connectionRemoved(ConnectionEvent e) {
                fill();
            }

            public void connectionRenamed(ConnectionEvent e) {
                fill();
            }

            public void connectionModified(ConnectionEvent e) {
            }

            public void connectionOpened(ConnectionEvent e) {
            }

            public void connectionClosed(ConnectionEvent e) {
            }
        });
        combo.addActionListener(e -> {
            if (!quiet) {
                open(getCurrentConnectionName(), false);
            }
        });
    }

    private void fill() {
        Object cur = combo.getSelectedItem();
        quiet = true;
        combo.setModel(new DefaultComboBoxModel<>(Connections.getInstance().getConnNames()));
        combo.setSelectedItem(cur);
        quiet = false;
    }

    /** Opens the connection for the listener in a background task, or here on the calling thread. */
    private void open(String name, boolean here) {
        IDBConnectionComboBoxListener l = listener;
        if (name == null || l == null) {
            return;
        }
        l.connectionOpening();
        RaptorTask<Connection> task = new RaptorTask<Connection>(name, true, IRaptorTaskRunMode.IDE_STATUSBAR) {
            @Override
            protected Connection doWork() throws TaskException {
                try {
                    return Connections.getInstance().getConnection(name);
                } catch (Exception e) {
                    throw new TaskException(e);
                }
            }
        };
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            @Override
            public void taskFinished(RaptorTaskEvent e) {
                l.connectionOpened(task.getResult());
            }

            @Override
            public void taskFailed(RaptorTaskEvent e) {
                l.connectionFailed(e);
            }

            @Override
            public void taskCancelled(RaptorTaskEvent e) {
                l.connectionCanceled(e);
            }
        });
        if (here) {
            task.run();
        } else {
            RaptorTaskManager.getInstance().addTask(task);
        }
    }

    public JComboBox<String> getJComboBox() {
        return combo;
    }

    public String getCurrentConnectionName() {
        return (String) combo.getSelectedItem();
    }

    /** Selects the connection (or none) and opens it for the listener on the calling thread before returning. */
    public void setCurrentConnection(String name) {
        quiet = true;
        combo.setSelectedItem(name);
        quiet = false;
        open(name, true);
    }

    public void addActionListener(ActionListener l) {
        combo.addActionListener(l);
    }

    /** The listener hears of connections opened from the combo, first of the one shown; parent owns error dialogs. */
    public void addConnectionOpenListener(IDBConnectionComboBoxListener l, Component parent) {
        listener = l;
        open(getCurrentConnectionName(), false);
    }

    public void removeConnectionOpenListener() {
        listener = null;
    }

    public void dispose() {
        listener = null;
    }
}
