// Stand-in for the host's factory of database providers (oracle.javatools.db.DatabaseFactory).
package oracle.javatools.db;

import java.sql.Connection;

import oracle.javatools.db.ora.Oracle11g;
import oracle.javatools.db.ora.Oracle12c;

public class DatabaseFactory {
    /** A provider over the connection: Oracle12c when the compatible level is 12 or later, else Oracle11g. */
    public static Database createStandaloneDatabase(String name, Connection connection) throws DBException {
        if (connection == null)
            throw new DBException(null, "No connection for " + name);
        String level = new Oracle11g(name, connection).getCompatibleLevel();
        boolean at12 = level != null && level.matches("(1[2-9]|[2-9]\\d).*");
        return at12 ? new Oracle12c(name, connection) : new Oracle11g(name, connection);
    }
}
