// Stand-in for the query builder library's JDBC metadata provider (com.adbs.metadata.JdbcMetadataProvider).
package com.adbs.metadata;

import com.adbs.ast.BaseMetadataProvider;

import java.sql.Connection;

public class JdbcMetadataProvider extends BaseMetadataProvider {
    public void setConnection(Connection connection) {
        this.connection = connection;
    }
}
