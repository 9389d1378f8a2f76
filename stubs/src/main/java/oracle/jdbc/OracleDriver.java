// Stand-in for the driver's entry point (oracle.jdbc.OracleDriver); it opens the local database stand-in.
package oracle.jdbc;

import java.sql.*;
import java.util.Properties;
import java.util.logging.Logger;

import standin.db.Db;

/** Takes an H2 URL (jdbc:h2:mem:... or jdbc:h2:file path) and hands out a seeded connection. */
public class OracleDriver implements Driver {
    static {
        try {
            // jdbc:h2: URLs given to DriverManager come here, not to the bare engine
            for (Driver d : java.util.Collections.list(DriverManager.getDrivers())) {
                if (d instanceof org.h2.Driver) DriverManager.deregisterDriver(d);
            }
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? Db.connect(url, info) : null;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:h2:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
