// Stand-in for the embedded-SQL runtime's error raiser (sqlj.runtime.error.RuntimeRefErrors).
package sqlj.runtime.error;

import java.sql.SQLException;

public final class RuntimeRefErrors {
    private RuntimeRefErrors() {
    }

    public static void raise_NULL_CONN_CTX() throws SQLException {
        throw new SQLException("No connection context is set");
    }
}
