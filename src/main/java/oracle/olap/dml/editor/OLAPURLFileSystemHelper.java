/*
 * Answers IDE file-system questions for database object URLs: whether a stored object can be
 * written, whether its connection exists, when it last changed and how to read its source. For
 * stored-code types, write access comes from a privilege-map query whose result is cached per
 * user, ANY form and privilege type; other types are writable without a check. Oracle and TimesTen
 * source is served from a fetched char array through CharBufferReader, and the base helper handles
 * other URLs.
 */
package oracle.olap.dml.editor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFileSystemHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.util.Log;

public class OLAPURLFileSystemHelper extends URLFileSystemHelper {
    public static final String DB_PROTOCOL = "sqldev.nav"; //$NON-NLS-1$
    public static final String OLAP_PROTOCOL = "sqldev.olap"; //$NON-NLS-1$

    public OLAPURLFileSystemHelper() {
    }

    @Override
    public Icon getDefaultIcon(URL url) {
        return super.getDefaultIcon(url);
    }

    @Override
    public Icon getSystemIcon(URL url) {
        return super.getSystemIcon(url);
    }

    /**
     * The inverse of canWrite, so it shares that method's cache and queries.
     */
    public boolean isReadOnly(URL url) {
        return !canWrite(url);
    }

    @Override
    public boolean canRead(URL url) {
        // Every URL is reported readable, whatever its type or connection.
        return true;
    }

    /**
     * Keyed on the user name, the ANY form and the privilege type. An answer is reused for every
     * later URL that needs the same privilege.
     */
    private Map<String, Boolean> writeableSchemas = new HashMap<String, Boolean>();

    @Override
    public boolean canWrite(URL url) {
        boolean ok = false;
        String type = DBURLFormatHelper.getBaseType(url);
        // Object types outside the seven listed are writable without any database check.
        if (!("PACKAGE".equals(type) || "PACKAGE BODY".equals(type) || "TYPE".equals(type) || "TYPE BODY".equals(type) || "FUNCTION".equals(type) || "PROCEDURE".equals(type) || "TRIGGER".equals(type))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        {
            ok = true;
        } else {
            String schema = DBURLFormatHelper.getSchema(url);
            // Packages, package bodies, functions and procedures all map to the PROCEDURE
            // privilege; triggers and types use their own.
            String privType = "PROCEDURE"; //$NON-NLS-1$
            if ("TRIGGER".equals(type)) { //$NON-NLS-1$
                privType = "TRIGGER"; //$NON-NLS-1$
            } else if ("TYPE".equals(type) || "TYPE BODY".equals(type)) { //$NON-NLS-1$ //$NON-NLS-2$
                privType = "TYPE"; //$NON-NLS-1$
            }
            Database db = getDatabase(url);
            if (db != null) {
               	Connection conn = db.getConnection();
               	// The check runs only if the connection lock is obtained; otherwise ok stays false
               	// and nothing is cached, so a later call tries again.
               	if (Connections.getInstance().lock(conn)) {
		            ResultSet rs = null;
		            try {
		                String user = db.getUserName();
		                // Example: user APP viewing a package in schema OTHER gives the key
		                // APP/ANY PROCEDURE, while in schema APP it gives APP/PROCEDURE.
		                String key = user + "/" + (schema.equals(user) ? "" : "ANY ") + privType; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        // use the cache
                        Boolean val = writeableSchemas.get(key);
                        if (val != null)
                            return val;
		                boolean any = !schema.equals(user);
		                String sql = "SELECT 1 FROM system_privilege_map \n" //$NON-NLS-1$
		                             + "WHERE name = 'CREATE" + (any ? " ANY " : " ") + privType + "' \n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		                             + "OR name = 'ALTER" + (any ? " ANY " : " ") + privType + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		                rs = DBUtil.getInstance(conn).executeQuery(sql, new HashMap());
		                // A row returned for either the CREATE or the ALTER name makes the answer
		                // true.
		                if (rs.next()) {
		                    ok = true;
		                }
		                // put it in cache
		                writeableSchemas.put(key, ok);
		            } catch (Exception e) {
		                // A failed query is logged and returns false without caching, so the next
		                // call queries again.
		                Log.error(e.getMessage());
		            } finally {
		                DBUtil.closeResultSet(rs);
		                Connections.getInstance().unlock(conn);
		            }
	        	}
            }
        }
        return ok;
    }

    /**
     * Returns null when the registry throws, and callers treat that as no database.
     */
    private static Database getDatabase(URL url) {
        Database db = null;
        {
            try {
                String connName = DBURLFormatHelper.getConnectionName(url);
                db = Connections.getInstance().getDatabase(connName, false);
            } catch (DBException e) {
                // Nothing to do
            }
        }
        return db;
    }

    /**
     * Only the seven stored-code types can exist, and only when their named connection is
     * available; the object itself is not looked up.
     */
    public boolean exists(URL url) {
        String type = DBURLFormatHelper.getBaseType(url);
        if ("PACKAGE".equals(type) || "PACKAGE BODY".equals(type) || "TYPE".equals(type) || "TYPE BODY".equals(type) || "FUNCTION".equals(type) || "PROCEDURE".equals(type) || "TRIGGER".equals(type) ) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            String connName = DBURLFormatHelper.getConnectionName(url);
            try {
                return Connections.getInstance().getConnection(connName, false) != null;
            } catch (DBException s) {
                return false;
            }
        }
        return false;
    }

    @Override
    public Reader createReader(URL url, String encoding) throws IOException {
        CharBufferReader reader = null;
        // Uses the base reader when the URL is neither kind of source or the fetch returns null.
        if (OLAPURLStreamHandlerFactory.isOracleSource(url) ||
            OLAPURLStreamHandlerFactory.isOracleTimesTenSource(url)) {
            char[] source = OLAPURLStreamHandlerFactory.fetchSource(url);
            if (source != null) {
                reader = new CharBufferReader(source);
            }
        }
        return reader != null ? reader : super.createReader(url, encoding);
    }

    public String getPlatformPathName(URL url) {
        return ObjectNode.getDefaultLongDisplay(url, null) ;
    }

    public long lastModified(URL url) {
        String type = DBURLFormatHelper.getBaseType(url);
        // Returns the object's database timestamp, or -1 when the type is not one of the seven,
        // the database is unavailable, no timestamp is found or the lookup fails.
        if ("PACKAGE".equals(type) || "PACKAGE BODY".equals(type) || "TYPE".equals(type) || "TYPE BODY".equals(type) || "FUNCTION".equals(type) || "PROCEDURE".equals(type) || "TRIGGER".equals(type) ) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            String schema = DBURLFormatHelper.getSchema(url);
            String name = DBURLFormatHelper.getName(url);
            Database db = getDatabase(url);
            if (db != null) {
                try {
                    Long ts = db.getTimestamp(type, db.getSchema(schema), name);
                    if (ts == null)
                        return -1L;
                    else
                        return ts;
                } catch (DBException e) {
                    return -1L;
                }
            }
        }
        return -1L;
    }

    /**
     * Serves a fixed char array; m_pos is the next index to read and -1 marks the reader closed.
     */
    public static class CharBufferReader extends Reader {

        private int m_pos;
        private char[] m_buf;

        public CharBufferReader(char[] buf) {
            super();
            assert buf != null;
            m_buf = buf;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            if (m_pos == -1) {
                throw new IOException("Reader closed"); //$NON-NLS-1$
            }

            // Clamps len to what remains; e.g. a 10-char buffer at position 8 asked for 5 copies
            // 2, and the next call returns -1.
            len = Math.min(len, m_buf.length - m_pos);
            if (len == 0)
                return -1;

            System.arraycopy(m_buf, m_pos, cbuf, off, len);
            m_pos += len;
            return len;
        }

        @Override
        public void close() {
            m_pos = -1;
        }
    }

    @Override
    public String toDisplayString(URL url) {
        return super.toDisplayString(url);
    }
}
