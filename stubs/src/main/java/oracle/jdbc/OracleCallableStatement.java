// Stand-in for the driver's callable statement type (oracle.jdbc.OracleCallableStatement).
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Has only two of the many methods of the driver's interface.
 */
public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement {
    CLOB getCLOB(int index) throws SQLException;

    ORAData getORAData(int index, ORADataFactory factory) throws SQLException;
}
