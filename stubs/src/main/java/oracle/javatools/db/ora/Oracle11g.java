// Stand-in for the host's Oracle 11g database provider (oracle.javatools.db.ora.Oracle11g).
package oracle.javatools.db.ora;

import java.sql.Connection;

public class Oracle11g extends OracleDatabaseImpl {
    public Oracle11g(String name, Connection connection) {
        super(name, connection);
    }
}
