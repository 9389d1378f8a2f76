// Stand-in for the host IDE's data tab of an object viewer (oracle.dbtools.raptor.oviewer.table.GridDataEditor).
package oracle.dbtools.raptor.oviewer.table;

import java.sql.Connection;

import javax.swing.JPanel;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;

/** Shows the rows of getSql for the viewed object; nothing here opens one. */
public class GridDataEditor extends JPanel {
    public ViewerNode getViewerNode() {
        return null;
    }

    public Connection getConnection() {
        return null;
    }

    protected String getSql() {
        return null;
    }
}
