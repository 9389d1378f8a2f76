// Stand-in for the host's Oracle database provider (oracle.javatools.db.ora.OracleDatabaseImpl).
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.ddl.DDLDatabase;

public class OracleDatabaseImpl extends AbstractDatabase implements OracleDatabase, DDLDatabase {
    private String compatibleLevel;
    private boolean compatibleLevelRead;

    public OracleDatabaseImpl(String name, Connection connection) {
        super(name, connection);
    }

    public String getCompatibleLevel() {
        if (!compatibleLevelRead && getConnection() != null) {
            compatibleLevelRead = true;
            try (PreparedStatement ps = getConnection().prepareStatement("select * from database_compatible_level");
                 java.sql.ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    compatibleLevel = rs.getString(1);
            } catch (SQLException e) {
                DBLog.getLogger(this).warning(e.getMessage());
            }
        }
        return compatibleLevel;
    }

}
