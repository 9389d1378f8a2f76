// Stand-in for the embedded-SQL runtime's default connection context (sqlj.runtime.ref.DefaultContext).
package sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.SQLException;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;

public class DefaultContext implements ConnectionContext {
    private final Connection conn;
    private final ExecutionContext execContext = new ExecutionContext();

    public DefaultContext(Connection conn) {
        this.conn = conn;
    }

    /** No default context is installed: the callers hand in a connection. */
    public static DefaultContext getDefaultContext() {
        return null;
    }

    public Connection getConnection() {
        return conn;
    }

    public ExecutionContext getExecutionContext() {
        return execContext;
    }

    public void close() throws SQLException {
        close(CLOSE_CONNECTION);
    }

    public void close(boolean closeConnection) throws SQLException {
        execContext.close();
        if (closeConnection && conn != null) conn.close();
    }
}
