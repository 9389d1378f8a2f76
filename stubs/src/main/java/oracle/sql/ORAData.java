// Stand-in for the driver's custom type mapping (oracle.sql.ORAData).
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData {
    Datum toDatum(Connection c) throws SQLException;
}
