// Stand-in for the driver's prepared statement type (oracle.jdbc.OraclePreparedStatement).
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.sql.ORAData;

public interface OraclePreparedStatement extends PreparedStatement {
    void setORAData(int index, ORAData value) throws SQLException;

    void setCLOB(int index, CLOB value) throws SQLException;
}
