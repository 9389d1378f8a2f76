// Stand-in for the driver's custom type factory (oracle.sql.ORADataFactory).
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory {
    ORAData create(Datum d, int sqlType) throws SQLException;
}
