// Stand-in for the host IDE's data tab of an object viewer (oracle.dbtools.raptor.oviewer.table.GridDataEditor).
package oracle.dbtools.raptor.oviewer.table;

import java.awt.BorderLayout;
import java.sql.Connection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;

/** Shows the rows of getSql for the viewed object. */
public class GridDataEditor extends JPanel {
    private final ResultSetTable table = new ResultSetTable();
    private ViewerNode node;

    public GridDataEditor() {
        super(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void setViewerNode(ViewerNode node) {
        this.node = node;
    }

    public ViewerNode getViewerNode() {
        return node;
    }

    public Connection getConnection() {
        return node == null ? null : node.getDBObject().getConnection();
    }

    /** The query of the data: every row of the object. */
    protected String getSql() {
        DBObject o = node.getDBObject();
        return "select * from \"" + o.getSchemaName() + "\".\"" + o.getObjectName() + "\"";
    }

    /** Runs getSql and shows its rows. */
    public void refresh() {
        table.setQuery(node.getDBObject().getConnectionName(), getSql(), null, null);
        table.refresh();
    }
}
