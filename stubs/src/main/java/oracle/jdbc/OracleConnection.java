// Stand-in for the driver's connection type (oracle.jdbc.OracleConnection).
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection {
    String getUserName() throws SQLException;
}
