/*
 * Implements Database around a single held JDBC connection and hands each query to the static
 * DatabaseUtils helpers. The connection comes from the constructor, from setConnection, or from
 * getConnection(user, pwd, url). The last also turns auto-commit off, so its writes stay pending
 * until commit() is called. A per-instance map lets callers store objects by key.
 * formatQueryToMessage turns each query row into text through a MessageFormat template.
 */
package oracle.olap.app.db;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

public class DatabaseImpl implements Database {
	private Connection conn;
	private String user;
	private String url;
	/**
	 * Holds caller-owned objects by key through getObject and putObject; the class itself never
	 * reads it.
	 */
	private Map<String, Object> userMap;

	public DatabaseImpl(Connection conn) {
		this.conn = conn;
		userMap = new HashMap<String, Object>();
	}

	public DatabaseImpl() {
		userMap = new HashMap<String, Object>();
	}

	public Connection getConnection(String user, String pwd, String url) throws SQLException{
		conn = DatabaseUtils.GetConnection(url, user, pwd);
		this.user = user;
		this.url = url;
		// With auto-commit off, changes made through this connection stay uncommitted until
		// commit() runs.
		conn.setAutoCommit(false);
		return conn;
	}

	public String getConnectionURL() {
		return url;
	}

	/**
	 * Gives null when the held connection is not an OracleConnection, including when none is set.
	 */
	public String getUser() throws SQLException {
		if (conn instanceof OracleConnection) {
			return ((OracleConnection) conn).getUserName();
		}
		return null;
	}

	public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	public List<String> getSchemas() throws SQLException {
		return DatabaseUtils.GetSchemas(conn);
	}

	public List<String> getTables(String schema_name) throws SQLException {
		List<String> retList = DatabaseUtils.GetTables(conn, schema_name);
		Iterator<String> iter = retList.iterator();
		while (iter.hasNext()) {
			String str = iter.next();
			// Drops each table name that contains a dollar sign, such as "SALES$X", and edits the
			// list returned by DatabaseUtils in place.
			if (str.contains("$")) {
				iter.remove();
			}
		}
		return retList;
	}

	@SuppressWarnings("unchecked")
	public List getColumns(String schemaName, String tableName)
			throws SQLException {
		List retList = DatabaseUtils.GetTableColumns(conn, schemaName,
				tableName);
		return retList;
	}

	public List<List<String>> executeSQL(String sql) throws SQLException,
			IOException {
		return DatabaseUtils.ExecuteSQL(conn, sql);
	}

	public List<List<String>> executeSQL(String sql, Object[] binds)
			throws SQLException, IOException {
		return DatabaseUtils.ExecuteSQL(conn, sql, binds);
	}

	public List<List<String>> executeSQL(String sql, Map<String, Object> binds)
			throws SQLException, IOException {
		return DatabaseUtils.ExecuteSQL(conn, sql, binds);
	}

	/**
	 * Each row fills the template by position, with no separator between rows; template "{0}={1};"
	 * over rows [A,1] and [B,2] gives "A=1;B=2;".
	 */
	public String formatQueryToMessage(String sql, String template)
			throws SQLException, IOException {
		StringBuffer retSB = new StringBuffer();
		List<List<String>> retList = executeSQL(sql);
		for (List<String> strs : retList) {
			String msg = MessageFormat.format(template, strs.toArray());
			retSB.append(msg);
		}
		return retSB.toString();
	}

	public Object executeStoredProc(String proc, Object[] binds)
			throws SQLException, IOException {
		return DatabaseUtils.ExecuteStoredProc(conn, proc, binds);
	}

	public Object executeStoredProc(String proc, List binds)
			throws SQLException, IOException {
		return DatabaseUtils.ExecuteStoredProc(conn, proc, binds);
	}

	public void commit() throws SQLException {
		if (conn != null) {
			conn.commit();
		}
	}

	public void close() {
		// Any SQLException from close is swallowed, so close never fails.
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	public Object getObject(String key) {
		return userMap.get(key);
	}

	public void putObject(String key, Object val) {
		userMap.put(key, val);
	}

	public String convertCLOBToString(CLOB clob) throws SQLException,
			IOException {
		Reader r = clob.getCharacterStream();
		// Reads the character stream in chunks of up to 1000 chars until read returns -1,
		// appending only the s characters actually read.
		char[] buf = new char[1000];
		StringBuffer strBuf = new StringBuffer(2000);
		int s = 0;
		while ((s = r.read(buf)) != -1) {
			strBuf.append(new String(buf, 0, s));
		}
		r.close();
		return strBuf.toString();
	}
	
	/**
	 * Test method. The settings olap.db.url ("host:port:sid" or a JDBC URL), olap.db.user and
	 * olap.db.password name the database.
	 */
	public static void main(String[] args) {
			// Connection settings come from system properties; the defaults used when they are
			// absent are passed as given.
			Database conn = new DatabaseImpl();
			try {
		    	conn.getConnection(System.getProperty("olap.db.user", "global"), System.getProperty("olap.db.password", ""),
		    			System.getProperty("olap.db.url", "jdbc:h2:mem:olap"));
		    	List<List<String>> retList = conn.executeSQL("select * from channel_dim");
		    	Iterator<List<String>> iter = retList.iterator();
		    	while(iter.hasNext()) {
		    		List<String> tempList = iter.next();
		    		for(String temp:tempList) {
		    			System.out.print(temp + ",");
		    		}
		    		System.out.println();
		    	}
		    	// A raw list holding one bind, the cube name, sent through the List overload of
		    	// executeStoredProc to call dbms_cube.build.
		    	List binds = new ArrayList();
		    	binds.add("GLOBAL.TIME");
		    	conn.executeStoredProc("dbms_cube.build", binds);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    } finally {
		    	// The finally block closes the connection whether the query and build succeed or
		    	// fail.
		    	conn.close();
		    }
	}
}
