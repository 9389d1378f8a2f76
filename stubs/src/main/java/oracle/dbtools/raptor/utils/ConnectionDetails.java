// Stand-in for the host IDE's details of a connection being closed (oracle.dbtools.raptor.utils.ConnectionDetails).
package oracle.dbtools.raptor.utils;

import java.sql.Connection;

public class ConnectionDetails {
    private final String name;
    private final Connection conn;

    public ConnectionDetails(String name, Connection conn) {
        this.name = name;
        this.conn = conn;
    }

    public String getQualifiedConnectionName() {
        return name;
    }

    public Connection getConnection() {
        return conn;
    }
}
