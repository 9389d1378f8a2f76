// Stand-in for the embedded-SQL runtime's execution context (sqlj.runtime.ExecutionContext).
package sqlj.runtime;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OraclePreparedStatement;

/** Runs one statement at a time on the connection of the context it is given. */
public class ExecutionContext {
    private final OracleContext oracleContext = new OracleContext();

    public OracleContext getOracleContext() {
        return oracleContext;
    }

    public void close() throws SQLException {
        oracleContext.oracleClose();
    }

    public static OracleContext raiseNullExecCtx() throws SQLException {
        throw new SQLException("The connection context has no execution context");
    }

    public static class OracleContext {
        private PreparedStatement current;

        public OraclePreparedStatement prepareOracleStatement(ConnectionContext ctx, String key, String sql)
                throws SQLException {
            oracleClose();
            current = ctx.getConnection().prepareStatement(sql);
            return (OraclePreparedStatement) current;
        }

        public OracleCallableStatement prepareOracleCall(ConnectionContext ctx, String key, String sql)
                throws SQLException {
            oracleClose();
            current = ctx.getConnection().prepareCall(sql);
            return (OracleCallableStatement) current;
        }

        /** Statements are not cached, so each one is new. */
        public boolean isNew() {
            return true;
        }

        public int oracleExecuteUpdate() throws SQLException {
            return current.executeUpdate();
        }

        public void oracleClose() throws SQLException {
            if (current != null) {
                PreparedStatement s = current;
                current = null;
                s.close();
            }
        }
    }
}
