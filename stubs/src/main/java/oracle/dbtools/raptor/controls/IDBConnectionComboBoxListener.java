// Stand-in for the host IDE's listener of connections opened from a combo box (oracle.dbtools.raptor.controls.IDBConnectionComboBoxListener).
package oracle.dbtools.raptor.controls;

import java.sql.Connection;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;

public interface IDBConnectionComboBoxListener {
    void connectionOpening();

    void connectionOpened(Connection conn);

    void connectionFailed(RaptorTaskEvent event);

    void connectionCanceled(RaptorTaskEvent event);
}
