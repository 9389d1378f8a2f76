// Stand-in for the host IDE's JDBC helper with named binds (oracle.dbtools.db.DBUtil).
package oracle.dbtools.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * Runs SQL on one connection. A ":name" in the text is bound from the Map by name (or from the List
 * in order). A failure is kept for getLastException; the query methods then return null.
 */
public class DBUtil {
    private final Connection conn;
    private boolean raiseError = true;
    private SQLException lastException;

    private DBUtil(Connection conn) {
        this.conn = conn;
    }

    public static DBUtil getInstance(Connection conn) {
        return new DBUtil(conn);
    }

    /** Null when the named connection cannot be had. */
    public static DBUtil getInstance(String connectionName) {
        try {
            Connection c = Connections.getInstance().getConnection(connectionName);
            return c == null ? null : new DBUtil(c);
        } catch (Exception e) {
            return null;
        }
    }

    public static void closeResultSet(ResultSet rs) {
        if (rs == null) {
            return;
        }
        try {
            Statement st = rs.getStatement();
            rs.close();
            if (st != null) {
                st.close();
            }
        } catch (SQLException e) {
            // nothing left to release
        }
    }

    public void setRaiseError(boolean raise) {
        raiseError = raise;
    }

    public SQLException getLastException() {
        return lastException;
    }

    public String addDbQuotes(String name) {
        if (name == null || name.startsWith("\"")) {
            return name;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public ResultSet executeQuery(String sql, Map<String, ?> binds) {
        return query(sql, binds, null);
    }

    public ResultSet executeQuery(String sql, List<?> binds) {
        return query(sql, null, binds);
    }

    public ResultSet executeOracleQuery(String sql, Map<String, ?> binds) {
        return query(sql, binds, null);
    }

    /** Each row as a map of column label to the value that the driver gives (a CLOB as a Clob). */
    public List executeReturnList(String sql, Map<String, ?> binds) {
        ResultSet rs = query(sql, binds, null);
        if (rs == null) {
            return null;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        try {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            closeResultSet(rs);
        }
        return rows;
    }

    /** The values of every row, each keyed "row.COLUMN" (row from 0); empty when there is no row. */
    public Map<String, Object> executeReturnMap(String sql, Map<String, ?> binds) {
        List<Map<String, Object>> rows = executeReturnList(sql, binds);
        if (rows == null) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (int r = 0; r < rows.size(); r++) {
            for (Map.Entry<String, Object> e : rows.get(r).entrySet()) {
                map.put(r + "." + e.getKey(), e.getValue());
            }
        }
        return map;
    }

    public String executeReturnOneCol(String sql) {
        return oneCol(query(sql, null, null));
    }

    public String executeReturnOneCol(String sql, Map<String, ?> binds) {
        return oneCol(query(sql, binds, null));
    }

    public String executeReturnOneCol(String sql, List<?> binds) {
        return oneCol(query(sql, null, binds));
    }

    public String executeOracleReturnOneCol(String sql, Map<String, ?> binds) {
        return oneCol(query(sql, binds, null));
    }

    private String oneCol(ResultSet rs) {
        if (rs == null) {
            return null;
        }
        try {
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            fail(e);
            return null;
        } finally {
            closeResultSet(rs);
        }
    }

    public boolean execute(String sql) {
        return execute(sql, null);
    }

    public boolean execute(String sql, List<?> binds) {
        lastException = null;
        try (PreparedStatement ps = prepare(sql, null, binds)) {
            ps.execute();
            return true;
        } catch (SQLException e) {
            fail(e);
            return false;
        }
    }

    public PreparedStatement prepareExecute(String sql, Map<String, ?> binds) throws SQLException {
        return prepare(sql, binds, null);
    }

    /** The lines waiting in the session's DBMS_OUTPUT buffer, one per line. */
    public String getDBMSOUTPUT() {
        StringBuilder out = new StringBuilder();
        try (CallableStatement cs = conn.prepareCall("begin dbms_output.get_line(?, ?); end;")) {
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.registerOutParameter(2, Types.INTEGER);
            while (true) {
                cs.execute();
                if (cs.getInt(2) != 0) {
                    break;
                }
                String line = cs.getString(1);
                out.append(line == null ? "" : line).append('\n');
            }
        } catch (SQLException e) {
            fail(e);
        }
        return out.toString();
    }

    private ResultSet query(String sql, Map<String, ?> named, List<?> ordered) {
        lastException = null;
        PreparedStatement ps = null;
        try {
            ps = prepare(sql, named, ordered);
            return ps.executeQuery();
        } catch (SQLException e) {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException e2) {
                    // keep the first error
                }
            }
            fail(e);
            return null;
        }
    }

    private void fail(SQLException e) {
        lastException = e;
        if (raiseError) {
            ExceptionHandler.handleException(e);
        }
    }

    /** Turns each ":name" outside quotes and comments into "?" and binds its value. */
    private PreparedStatement prepare(String sql, Map<String, ?> named, List<?> ordered) throws SQLException {
        if (conn == null) {
            throw new SQLException("No connection");
        }
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<>();
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int j = sql.indexOf(c, i + 1);
                j = j < 0 ? n - 1 : j;
                text.append(sql, i, j + 1);
                i = j;
            } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                int j = sql.indexOf('\n', i);
                j = j < 0 ? n - 1 : j;
                text.append(sql, i, j + 1);
                i = j;
            } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
                int j = sql.indexOf("*/", i + 2);
                j = j < 0 ? n - 1 : j + 1;
                text.append(sql, i, j + 1);
                i = j;
            } else if (c == ':' && i + 1 < n && (Character.isJavaIdentifierStart(sql.charAt(i + 1))
                    || Character.isDigit(sql.charAt(i + 1)))) {
                int j = i + 1;
                while (j < n && Character.isJavaIdentifierPart(sql.charAt(j))) {
                    j++;
                }
                names.add(sql.substring(i + 1, j));
                text.append('?');
                i = j - 1;
            } else {
                text.append(c);
            }
        }
        PreparedStatement ps = conn.prepareStatement(text.toString());
        try {
            int count = names.isEmpty() && ordered != null ? ps.getParameterMetaData().getParameterCount() : names.size();
            for (int k = 0; k < count; k++) {
                Object v = null;
                if (ordered != null) {
                    v = k < ordered.size() ? ordered.get(k) : null;
                } else if (named != null) {
                    v = lookup(named, names.get(k));
                }
                ps.setObject(k + 1, v);
            }
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    private static Object lookup(Map<String, ?> binds, String name) {
        if (binds.containsKey(name)) {
            return binds.get(name);
        }
        for (Map.Entry<String, ?> e : binds.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
