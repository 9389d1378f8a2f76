// Stand-in for the host's database that generates DDL (oracle.javatools.db.ddl.DDLDatabase).
package oracle.javatools.db.ddl;

import java.sql.Connection;

public interface DDLDatabase extends oracle.javatools.db.Database {
    DDLGenerator getDDLGenerator();

    Connection getConnection();

    String getUserName();
}
