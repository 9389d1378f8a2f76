/*
 * Stores cube templates as rows of the CUBE_TEMPLATES table in a chosen schema, using a JDBC
 * connection it does not open or close. createTableifNotExists checks the Oracle data dictionary
 * first, persist writes a row by name, and read and delete find a row by name and time of change.
 * countBatch and readBatch share one WHERE clause, so a count matches the rows listed for the same
 * arguments. Writes commit only when the connection is not in auto-commit mode.
 */
package oracle.olap.cubetemplate;

import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Keeps templates in the CUBE_TEMPLATES table of a schema: creates the table when missing, writes,
 * reads, deletes, counts and lists its rows. The filter typed by the user is appended as SQL; the
 * type filter is a LIKE pattern.
 */
public class CubeCatalogManager {
    private static final String TABLE = "CUBE_TEMPLATES";
    private static final String COLUMNS = "MODIFIED, USERNAME, NAME, VERSION, PARENT_OBJECT, DESCRIPTION, TYPE";
    private final Connection conn;

    public CubeCatalogManager(Connection conn) {
        this.conn = conn;
    }

    private static String table(String schema) {
        // Strips any double quotes from the schema and quotes the rest, so SCOTT becomes
        // "SCOTT".CUBE_TEMPLATES with the case given.
        return "\"" + schema.replace("\"", "") + "\"." + TABLE;
    }

    /** True when the table exists or was created. */
    public boolean createTableifNotExists(String schema) throws SQLException {
        // ALL_TABLES lists only tables the connected user can see, with OWNER and TABLE_NAME
        // compared exactly as passed.
        PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?");
        try {
            ps.setString(1, schema);
            ps.setString(2, TABLE);
            ResultSet rs = ps.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0)
                return true;
        } finally {
            ps.close();
        }
        // TEMPLATE is a CLOB, so read pulls it back with getSubString.
        PreparedStatement create = conn.prepareStatement("CREATE TABLE " + table(schema) + " (NAME VARCHAR2(128) NOT NULL, "
                + "USERNAME VARCHAR2(128), MODIFIED TIMESTAMP, VERSION VARCHAR2(20), PARENT_OBJECT VARCHAR2(128), "
                + "DESCRIPTION VARCHAR2(4000), TYPE VARCHAR2(30), COMMENTS VARCHAR2(4000), TEMPLATE CLOB)");
        try {
            create.execute();
        } finally {
            create.close();
        }
        return true;
    }

    /** Replaces the row of the same name, or adds one. */
    public void persist(CubeTemplate t) throws SQLException {
        // A template with no schema goes to the connected user's own schema.
        String schema = t.getTableSchema() == null ? conn.getMetaData().getUserName() : t.getTableSchema();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The name comes last, matching the WHERE NAME = ? placeholder of the update and the last
        // column listed in the insert.
        Object[] values = { conn.getMetaData().getUserName(), now, t.getVersion(), t.getParent(), t.getDescription(), t.getType(),
                t.getComments(), t.getXmlTemplate(), t.getTemplateName() };
        // The insert runs only when the update touched no row, so repeated saves under one name
        // keep a single row.
        if (update("UPDATE " + table(schema) + " SET USERNAME = ?, MODIFIED = ?, VERSION = ?, PARENT_OBJECT = ?, DESCRIPTION = ?, "
                + "TYPE = ?, COMMENTS = ?, TEMPLATE = ? WHERE NAME = ?", values) == 0)
            update("INSERT INTO " + table(schema) + " (USERNAME, MODIFIED, VERSION, PARENT_OBJECT, DESCRIPTION, TYPE, COMMENTS, "
                    + "TEMPLATE, NAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", values);
        // The template takes the new time, which read and delete need later to find the row.
        t.setModified(now);
        commit();
    }

    public void delete(CubeTemplate t) throws SQLException {
        String schema = t.getTableSchema() == null ? conn.getMetaData().getUserName() : t.getTableSchema();
        // Matches the time of change too, so a row saved again since this template was read is not
        // deleted.
        update("DELETE FROM " + table(schema) + " WHERE NAME = ? AND MODIFIED = ?", t.getTemplateName(), t.getModified());
        commit();
    }

    /** Fills the XML and the comments of the row with the template's name and time of change. */
    public CubeTemplate read(CubeTemplate t, String schema) throws SQLException, IOException {
        // TEMPLATE and COMMENTS are the first two columns, which is why they are read by position
        // 1 and 2.
        PreparedStatement ps = conn.prepareStatement("SELECT TEMPLATE, COMMENTS, " + COLUMNS + " FROM " + table(schema)
                + " WHERE NAME = ? AND MODIFIED = ?");
        try {
            ps.setString(1, t.getTemplateName());
            ps.setTimestamp(2, t.getModified());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Clob xml = rs.getClob(1);
                // CLOB positions start at 1; the length is cast to int, so the whole text is read
                // in one piece.
                t.setXmlTemplate(xml == null ? null : xml.getSubString(1, (int) xml.length()));
                t.setComments(rs.getString(2));
                t.setUsername(rs.getString("USERNAME"));
                t.setVersion(rs.getString("VERSION"));
                t.setParent(rs.getString("PARENT_OBJECT"));
                t.setDescription(rs.getString("DESCRIPTION"));
                t.setType(rs.getString("TYPE"));
                // Without a matching row the template comes back unchanged, with no error.
                t.setTableSchema(schema);
            }
        } finally {
            ps.close();
        }
        return t;
    }

    public int countBatch(String schema, String filter, String type) throws SQLException {
        // The filter is appended right after the LIKE condition, so it is either empty or starts
        // with its own " AND ...".
        PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM " + table(schema) + " WHERE TYPE LIKE ?" + filter);
        try {
            ps.setString(1, type);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            ps.close();
        }
    }

    /** The statement listing the rows, ready to run; the caller closes it. */
    public PreparedStatement readBatch(String schema, String filter, String type, String sort) throws SQLException {
        // sort becomes the ORDER BY clause as given, so it must be a valid column list.
        PreparedStatement ps = conn.prepareStatement("SELECT " + COLUMNS + " FROM " + table(schema) + " WHERE TYPE LIKE ?" + filter
                + " ORDER BY " + sort);
        ps.setString(1, type);
        return ps;
    }

    private int update(String sql, Object... values) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private void commit() throws SQLException {
        // With auto-commit on, each statement is already committed.
        if (!conn.getAutoCommit())
            conn.commit();
    }
}
