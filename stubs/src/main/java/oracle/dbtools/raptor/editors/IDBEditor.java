// Stand-in for the host IDE's editor tied to a database connection (oracle.dbtools.raptor.editors.IDBEditor).
package oracle.dbtools.raptor.editors;

import oracle.ide.Ide;

public interface IDBEditor {
    /** The command sent when the editor's connection was closed. */
    int CONN_CLOSED_CMD_ID = Ide.findOrCreateCmdID("IDBEditor.CONN_CLOSED");

    String getConnectionName();
}
