// Stand-in for the host's Oracle database provider interface (oracle.javatools.db.ora.OracleDatabase).
package oracle.javatools.db.ora;

import oracle.javatools.db.Database;

public interface OracleDatabase extends Database {
    String getCompatibleLevel();
}
