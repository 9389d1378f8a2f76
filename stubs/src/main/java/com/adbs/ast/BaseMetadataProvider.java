// Stand-in for the query builder library's metadata provider (com.adbs.ast.BaseMetadataProvider).
package com.adbs.ast;

import java.sql.Connection;
import java.sql.SQLException;

public class BaseMetadataProvider {
    protected Connection connection;

    public Connection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }
}
