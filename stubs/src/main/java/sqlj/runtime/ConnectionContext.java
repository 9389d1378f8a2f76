// Stand-in for the embedded-SQL runtime's connection context (sqlj.runtime.ConnectionContext).
package sqlj.runtime;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionContext {
    boolean KEEP_CONNECTION = false;
    boolean CLOSE_CONNECTION = true;

    Connection getConnection();

    ExecutionContext getExecutionContext();

    void close() throws SQLException;

    void close(boolean closeConnection) throws SQLException;
}
