// Stand-in for the host IDE's table showing the rows of a query (oracle.dbtools.raptor.controls.grid.ResultSetTable).
package oracle.dbtools.raptor.controls.grid;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/** setQuery names the connection and the query; refresh runs it and shows every row. */
public class ResultSetTable extends JTable {
    private String connectionName;
    private String sql;
    private Map<String, ?> binds;
    private List<?> ordered;

    public ResultSetTable() {
        super(new DefaultTableModel());
    }

    public void setQuery(String connectionName, String sql, Map<String, ?> binds, List<?> ordered) {
        this.connectionName = connectionName;
        this.sql = sql;
        this.binds = binds;
        this.ordered = ordered;
    }

    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return isEditable() && super.isCellEditable(row, column);
    }

    /** Runs the query again and shows its rows. */
    public void refresh() {
        DefaultTableModel m = new DefaultTableModel();
        if (sql != null) {
            try {
                Connection c = Connections.getInstance().getConnection(connectionName);
                DBUtil u = DBUtil.getInstance(c);
                // When an ordered list is given, the map of binds is not used.
                ResultSet rs = ordered != null ? u.executeQuery(sql, ordered) : u.executeQuery(sql, binds);
                if (rs != null) {
                    try {
                        ResultSetMetaData md = rs.getMetaData();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            m.addColumn(md.getColumnLabel(i));
                        }
                        while (rs.next()) {
                            Vector<Object> row = new Vector<>();
                            for (int i = 1; i <= md.getColumnCount(); i++) {
                                row.add(rs.getObject(i));
                            }
                            m.addRow(row);
                        }
                    } finally {
                        DBUtil.closeResultSet(rs);
                    }
                }
            } catch (Exception e) {
                // Errors only go to the handler; the new model is still set below, so a failed
                // query leaves an empty table.
                ExceptionHandler.handleException(e);
            }
        }
        setModel(m);
    }

    /** Every row is read by refresh, so nothing is left to fetch. */
    public void allRowsFetched() {
    }

    public void closeModel() {
        setModel(new DefaultTableModel());
    }
}
