// Stand-in for the host's query with positional binds over a provider's connection (oracle.javatools.db.execute.QueryWrapper).
package oracle.javatools.db.execute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;

public class QueryWrapper {
    public interface QueryRunnable {
        void processResultSet(ResultSet rs) throws DBException;
    }

    private final Database database;
    private final String sql;
    private final Object[] binds;

    public QueryWrapper(Database database, String sql, Object[] binds) {
        this.database = database;
        this.sql = sql;
        this.binds = binds;
    }

    /** Runs the query; a database object bound as a value is bound by its name. */
    public void executeQuery(QueryRunnable runnable) throws DBException {
        Connection c = database.getConnection();
        if (c == null)
            throw new DBException(null, "No connection");
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            if (binds != null)
                for (int i = 0; i < binds.length; i++) {
                    Object v = binds[i] instanceof DBObject ? ((DBObject) binds[i]).getName() : binds[i];
                    ps.setObject(i + 1, v);
                }
            try (ResultSet rs = ps.executeQuery()) {
                runnable.processResultSet(rs);
            }
        } catch (SQLException e) {
            throwDBException(e);
        }
    }

    public void throwDBException(SQLException e) throws DBException {
        throwDBException(null, e);
    }

    public void throwDBException(DBObject object, SQLException e) throws DBException {
        throw new DBException(object, e);
    }
}
