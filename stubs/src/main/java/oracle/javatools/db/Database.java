// Stand-in for the host's database provider (oracle.javatools.db.Database).
package oracle.javatools.db;

import java.sql.Connection;

public interface Database extends DBObjectProvider {
    Connection getConnection();

    String getUserName() throws DBException;

    String getQualifiedName();

    String getExternalName(String name);

    String getConnectionName();

    <T extends SystemObject> T getObject(String type, Schema schema, String name) throws DBException;

    String getDatabaseSource(String type, Schema schema, String name, Object options) throws DBException;

    Long getTimestamp(String type, Schema schema, String name) throws DBException;
}
