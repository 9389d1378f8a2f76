// Stand-in for the host's Oracle 12c database provider (oracle.javatools.db.ora.Oracle12c).
package oracle.javatools.db.ora;

import java.sql.Connection;

public class Oracle12c extends Oracle11g {
    public Oracle12c(String name, Connection connection) {
        super(name, connection);
    }
}
