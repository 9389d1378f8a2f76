/*
 * Contract for the application's database access: opening or setting a connection, listing
 * schemas, tables and columns, running SQL that yields rows of string values, calling stored
 * procedures, reading CLOBs, committing and closing.
 */
package oracle.olap.app.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.sql.CLOB;

public interface Database {
 public Connection getConnection(String user, String pwd, String url) throws SQLException;
 public String getUser() throws SQLException;
 public List<String> getSchemas() throws SQLException;
 public List<String> getTables(String schemaName) throws SQLException ;
 public List<Column> getColumns(String schemaName, String tableName) throws SQLException;
 public List<List<String>> executeSQL(String sql) throws SQLException, IOException;
 public List<List<String>> executeSQL(String sql, Object[] binds) throws SQLException, IOException ;
 public Object executeStoredProc(String proc, Object[] binds) throws SQLException, IOException;
 public Object executeStoredProc(String proc, List binds) throws SQLException, IOException;
 public String convertCLOBToString(CLOB clob) throws SQLException, IOException;
 
 /**
  * Returns the connection currently held, unlike the three-argument form, which opens a new one.
  */
 public Connection getConnection();
 public void setConnection(Connection conn);
 public void commit() throws SQLException;
 public void close();
}
