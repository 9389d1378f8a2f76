// Stand-in for the host's database provider over a JDBC connection (oracle.javatools.db.AbstractDatabase).
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;

public abstract class AbstractDatabase extends AbstractDBObjectProvider implements Database {
    private final String name;
    private final Connection connection;
    private final Map<String, Schema> schemas = new ConcurrentHashMap<>();
    private String userName;

    protected AbstractDatabase(String name, Connection connection) {
        this.name = name;
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getQualifiedName() {
        return name;
    }

    public String getConnectionName() {
        return name;
    }

    /** The source text of a stored program unit, from ALL_SOURCE. */
    public String getDatabaseSource(String type, Schema schema, String objectName, Object options) throws DBException {
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        try (PreparedStatement ps = connection.prepareStatement(
                "select text from all_source where type = ? and owner = ? and name = ? order by line")) {
            ps.setString(1, type);
            ps.setString(2, schema == null ? getUserName() : schema.getName());
            ps.setString(3, objectName);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    found = true;
                    sb.append(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new DBException(null, e);
        }
        return found ? sb.toString() : null;
    }

    /** The time of the object's last change, from ALL_OBJECTS. */
    public Long getTimestamp(String type, Schema schema, String objectName) throws DBException {
        try (PreparedStatement ps = connection.prepareStatement(
                "select last_ddl_time from all_objects where object_type = ? and owner = ? and object_name = ?")) {
            ps.setString(1, type);
            ps.setString(2, schema == null ? getUserName() : schema.getName());
            ps.setString(3, objectName);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                Timestamp t = rs.next() ? rs.getTimestamp(1) : null;
                return t == null ? null : t.getTime();
            }
        } catch (SQLException e) {
            throw new DBException(null, e);
        }
    }

    @Override
    protected boolean nameExists(String type, Schema schema, String objectName) throws DBException {
        try (PreparedStatement ps = connection.prepareStatement(
                "select count(*) from all_objects where owner = ? and object_name = ?")) {
            ps.setString(1, schema == null ? getUserName() : schema.getName());
            ps.setString(2, objectName);
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0 || super.nameExists(type, schema, objectName);
            }
        } catch (SQLException e) {
            throw new DBException(null, e);
        }
    }

    public Schema getSchema(String schemaName) {
        return schemaName == null ? null : schemas.computeIfAbsent(schemaName, Schema::new);
    }

    public String getUserName() {
        if (userName == null && connection != null) {
            try {
                userName = connection.getMetaData().getUserName();
            } catch (SQLException e) {
                DBLog.getLogger(this).warning(e.getMessage());
            }
        }
        return userName;
    }

    public Schema getDefaultSchema() throws DBException {
        return getSchema(getUserName());
    }

    public String getExternalName(String internalName) {
        if (internalName == null || internalName.matches("[A-Z][A-Z0-9_$#]*"))
            return internalName;
        return "\"" + internalName.replace("\"", "\"\"") + "\"";
    }

    /** Called once the changes of the difference are in the database: loaded copies are dropped. */
    public void finishUpdates(Difference difference) throws DBException {
        if (!(difference instanceof ResultSet))
            return;
        ResultSet rs = (ResultSet) difference;
        if (rs.a() instanceof SystemObject || rs.b() instanceof SystemObject) {
            resetObject((SystemObject) (rs.a() instanceof SystemObject ? rs.a() : rs.b()));
            if (rs.b() instanceof SystemObject)
                resetObject((SystemObject) rs.b());
            return;
        }
        for (ResultSet child : rs.getChildren())
            finishUpdates(child);
    }

    public void resetObject(SystemObject object, Object property, Object value) {
        resetObject(object);
    }
}
