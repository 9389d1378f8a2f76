/*
 * Drives the database's DBMS_CUBE_LOG PL/SQL package over a JDBC connection to create, enable,
 * disable and purge cube build log tables. Log types and levels are held as PL/SQL constant names
 * and spliced as text into anonymous blocks. Creating all tables always finishes by enabling
 * logging, taking level and error cap from IDE preferences unless the caller supplies them. Every
 * enable, disable and set_parameter block is appended to one script string that grows for the life
 * of the instance. Table names for deletes are resolved at run time through
 * dbms_cube_log.default_name.
 */
package oracle.olap.build.log;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.ide.config.Preferences;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.preferences.OLAPBuildLogPreferenceSettings;

public class BuildLog112 implements BuildLog {
	private static final String CUBE_BUILD_SEQUENCE_NAME = "CUBE_BUILD_ID";
	private static final String MAX_ERRORS = "1";
	/**
	 * Preferences are loaded once when the class loads and shared by every instance;
	 * buildLogSettings is read again on each call that needs level or cap.
	 */
	private static Preferences _p = Preferences.getPreferences();
	private OLAPBuildLogPreferenceSettings buildLogSettings = OLAPBuildLogPreferenceSettings.getInstance(_p);
	/**
	 * These are PL/SQL expressions, not values: they are concatenated unquoted into the blocks, so
	 * their text must stay valid PL/SQL.
	 */
	public static final String OPERATIONS_LOG = "DBMS_CUBE_LOG.TYPE_OPERATIONS";
	public static final String REJECTED_RECORDS_LOG = "DBMS_CUBE_LOG.TYPE_REJECTED_RECORDS";
	public static final String DIMENSION_COMPILE_LOG = "DBMS_CUBE_LOG.TYPE_DIMENSION_COMPILE";
	public static final String BUILD_LOG = "DBMS_CUBE_LOG.TYPE_BUILD";
	
	/**
	 * enableBuildLog accepts either these full names or the bare word after the constant name,
	 * such as "DEBUG".
	 */
	public static final String ACTION = "DBMS_CUBE_LOG.LEVEL_LOWEST";
	public static final String NOTICE = "DBMS_CUBE_LOG.LEVEL_LOW";
	public static final String INFO = "DBMS_CUBE_LOG.LEVEL_MEDIUM";
	public static final String STATS = "DBMS_CUBE_LOG.LEVEL_HIGH";
	public static final String DEBUG = "DBMS_CUBE_LOG.LEVEL_HIGHEST";
	
	
	public BuildLog112(Connection conn)
	{
		_conn = conn;
	}
	/**
	 * Tables must exist before they are enabled, so creation runs first and enabling comes last.
	 */
	public void createAllBuildLogTables() throws Exception {
		createBuildLogTable(BUILD_LOG);
		createBuildLogTable(OPERATIONS_LOG);
		createBuildLogTable(REJECTED_RECORDS_LOG);
		createBuildLogTable(DIMENSION_COMPILE_LOG);
		enableAllBuildLogs();
	}
	

	public void createAllBuildLogTables(String logLevel, int maxErrors) throws Exception {
		createBuildLogTable(BUILD_LOG);
		createBuildLogTable(OPERATIONS_LOG);
		createBuildLogTable(REJECTED_RECORDS_LOG);
		createBuildLogTable(DIMENSION_COMPILE_LOG);
		enableAllBuildLogs(logLevel, maxErrors);
	}
	
	 /**
	  * A SQLException from either statement is rethrown unchanged, and the finally block still
	  * closes the JDBC statement.
	  */
	 public void createBuildLogTable(String logTableType) throws Exception {

		 Statement statement = _conn.createStatement();
		 String logTable = "";
		try {
			 logTable = "BEGIN dbms_cube_log.table_create(" + logTableType + "); end;";
			 statement.executeUpdate(logTable);	
			 // Only the BUILD_LOG type also alters the CUBE_BUILD_ID sequence; the name is
			 // unqualified, so it resolves in the connected user's schema.
			 if(logTableType.equalsIgnoreCase(BUILD_LOG))
			 {
				logTable = "ALTER SEQUENCE "+ CUBE_BUILD_SEQUENCE_NAME + " NOCACHE";
				DatabaseUtils.ExecuteSQL(_conn,logTable);
				
			 }
	    } catch (SQLException ex) {
	     	 throw ex;
	    } finally {
	    	statement.close();
	    }
		
	}
	/**
	 * @param buildID deletes all log table entries for a cube build ID
	 * 
	 */
	 public void deleteAllBuildLogEntries(int buildID) throws Exception {
		
		 // Order matters: the three detail deletes pick rows by seq_number from build log rows
		 // with this build_id, so deleting BUILD_LOG first would leave them matching nothing. Each
		 // call commits separately.
		 deleteBuildLogEntries(buildID,OPERATIONS_LOG);
		 deleteBuildLogEntries(buildID,REJECTED_RECORDS_LOG);
		 deleteBuildLogEntries(buildID,DIMENSION_COMPILE_LOG);
		 deleteBuildLogEntries(buildID,BUILD_LOG);
		
	}
	/**
	 * @param buildID deletes log table entries for a cube build ID
	 * @param logTableType deletes all entries for a particular log table 
	 * 
	 */
	public void deleteBuildLogEntries(int buildID, String logTableType) throws Exception {
		String sql = null;
		// A null type throws NullPointerException here. Unknown types fall to the last branch and
		// delete from the build log table.
		if(logTableType.equalsIgnoreCase(OPERATIONS_LOG))
		 sql = "delete from %s o where o.seq_number in (select seq_number from %s where build_id = ?)";
		else if (logTableType.equalsIgnoreCase(REJECTED_RECORDS_LOG))
			 sql = "delete from %s o where o.seq_number in (select seq_number from %s where build_id = ?)";
		else if (logTableType.equalsIgnoreCase(DIMENSION_COMPILE_LOG))
			 sql = "delete from %s o where o.seq_number in (select seq_number from %s where build_id = ?)";
		else
			 sql = "delete from %s where  build_id = ?";
		// The first %s is the detail table and the second is the build log table; each name costs
		// one default_name call.
		if(logTableType.equalsIgnoreCase(OPERATIONS_LOG))
			sql = String.format(sql, getDefaultBuildLogTableName(OPERATIONS_LOG),getDefaultBuildLogTableName(BUILD_LOG));
		else if (logTableType.equalsIgnoreCase(REJECTED_RECORDS_LOG))
			sql = String.format(sql, getDefaultBuildLogTableName(REJECTED_RECORDS_LOG),getDefaultBuildLogTableName(BUILD_LOG));
		else if (logTableType.equalsIgnoreCase(DIMENSION_COMPILE_LOG))
			sql = String.format(sql, getDefaultBuildLogTableName(DIMENSION_COMPILE_LOG),getDefaultBuildLogTableName(BUILD_LOG));
		else
			sql = String.format(sql, getDefaultBuildLogTableName(BUILD_LOG));
		
		Object[] params = new Object[1];           
        params[0] = buildID;
               
       
        // No rollback is issued on failure; the commit only runs if the delete succeeded.
        DatabaseUtils.ExecuteSQL(_conn, sql,params);
        DatabaseUtils.ExecuteSQL(_conn, "commit");
	
	}
	 public void enableAllBuildLogs() throws SQLException {
		
		enableAllBuildLogs(buildLogSettings.getLogLevel(),_getMaxErrors());
	}

	 public void enableAllBuildLogs(String logLevel, int maxErrors) throws SQLException{
		 enableBuildLog(OPERATIONS_LOG,logLevel);
		// The operations log is always enabled. A cap above 0 enables the rejected-records and
		// dimension-compile logs and sets their cap; 0 or below disables both instead. For
		// example, 0 runs two disable blocks.
		int maxErrorCount = Integer.valueOf(maxErrors).intValue();
		 if(maxErrorCount > 0)
		 {			 
			 enableBuildLog(REJECTED_RECORDS_LOG,logLevel);
			 enableBuildLog(DIMENSION_COMPILE_LOG,logLevel);
			 _setMaxErrors(REJECTED_RECORDS_LOG, maxErrorCount);
			 _setMaxErrors(DIMENSION_COMPILE_LOG, maxErrorCount);
		
		 }else
		 {
			 _disableBuildLog(REJECTED_RECORDS_LOG);
			 _disableBuildLog(DIMENSION_COMPILE_LOG);
		 }
	}
	 public void enableBuildLog(String logTableType, String logLevel) throws SQLException{
			
			Statement statement = null;
			String logTable = "";
			try {
				String logLevelToSet = INFO;
				// Matching is case-insensitive, so "debug" selects DEBUG; an unrecognised level
				// such as "verbose" keeps the INFO default. A null level throws before the
				// statement exists, which is why finally checks for null.
				if(logLevel.equalsIgnoreCase("ACTION") ||logLevel.equalsIgnoreCase(ACTION))
					logLevelToSet = ACTION;
				else			
				if(logLevel.equalsIgnoreCase("NOTICE") ||logLevel.equalsIgnoreCase(NOTICE))
					logLevelToSet = NOTICE;
				else
				if(logLevel.equalsIgnoreCase("INFO") ||logLevel.equalsIgnoreCase(INFO))
					logLevelToSet = INFO;
				else
				if(logLevel.equalsIgnoreCase("STATS") ||logLevel.equalsIgnoreCase(STATS))
					logLevelToSet = STATS;
				else
				if(logLevel.equalsIgnoreCase("DEBUG") ||logLevel.equalsIgnoreCase(DEBUG))
					logLevelToSet = DEBUG;
				statement = _conn.createStatement();
				 logTable = "BEGIN dbms_cube_log.enable(" + logTableType + ",DBMS_CUBE_LOG.TARGET_TABLE," + logLevelToSet + "); end;";
				 // The block is recorded before it runs, so a block that fails still appears in
				 // the script.
				 setEnableAllLogsScript(logTable);
				 statement.executeUpdate(logTable);	
		    } catch (SQLException ex) {
		     	 throw ex;
		    } finally {
		    	if (statement != null)
		    		statement.close();
		    }
			
	}
	/**
	 * @param logTableType log type whose default table name is looked up
	 */
	public String getDefaultBuildLogTableName(String logTableType) throws Exception {
		String function = "dbms_cube_log.default_name";
		// Maps the type to the code passed to default_name, for example REJECTED_RECORDS_LOG to
		// "2"; unknown types get 1, the same as OPERATIONS_LOG.
		int tableType = 1;
		if(logTableType.equalsIgnoreCase(OPERATIONS_LOG))
			tableType = 1;
		else
		if(logTableType.equalsIgnoreCase(REJECTED_RECORDS_LOG))
			tableType = 2;
		else
		if(logTableType.equalsIgnoreCase(DIMENSION_COMPILE_LOG))
			tableType = 3;
		else
		if(logTableType.equalsIgnoreCase(BUILD_LOG))
			tableType = 4; //BUILD_LOG
		else
			tableType = 1; //OPERATIONS_LOG
		 String tblType = String.valueOf(tableType);
		 String logTableName = DatabaseUtils.ExecuteStoredProc(_conn,function,tblType);
		return logTableName;
	}
	
	public String getEnableAllLogsScript()
	{
		return m_enableAllLogsScript;
	}
	
	private void setEnableAllLogsScript(String aScript)
	{
		// The script is never reset, so repeated enable calls on one instance keep appending, one
		// block per line.
		if(m_enableAllLogsScript == null)
			m_enableAllLogsScript = aScript;
		else
			m_enableAllLogsScript += "\n" + aScript;
	}
	
	
	
	private void _disableBuildLog(String logTableType) throws SQLException{
		Statement statement = null;
		String logTable = "";
		try {
			statement = _conn.createStatement();
			 // Disabling is recorded in the same script as enabling, so the script replays the
			 // full sequence of changes.
			 logTable = "BEGIN dbms_cube_log.disable(" + logTableType + ",DBMS_CUBE_LOG.TARGET_TABLE); end;";
			 setEnableAllLogsScript(logTable);
			 statement.executeUpdate(logTable);	
	    } catch (SQLException ex) {
	     	 throw ex;
	    } finally {
	    	if (statement != null)
	    		statement.close();
	    }
		
	}
	
	public void disableAllBuildLogs() throws SQLException{
		
		// BUILD_LOG is left enabled; only the three detail logs are turned off.
		_disableBuildLog(OPERATIONS_LOG);
		_disableBuildLog(REJECTED_RECORDS_LOG);
		_disableBuildLog(DIMENSION_COMPILE_LOG);
		
	}
	
	private void _setMaxErrors(String logTableType, int maxErrors) throws SQLException
	{
		Statement statement = null;
		String logTable = "";
		// A cap of 0 is replaced by 100 before it is sent, so the logs are never given a zero cap.
		if(maxErrors == 0)
			maxErrors = 100;
		try {
			statement = _conn.createStatement();
			 // maxErrors is passed as the value of set_parameter's parameter 1 for this log type.
			 logTable = "BEGIN dbms_cube_log.set_parameter(" + logTableType + ",1," + maxErrors + "); end;";
			 setEnableAllLogsScript(logTable);
			 statement.executeUpdate(logTable);	
	    } catch (SQLException ex) {
	     	 throw ex;
	    } finally {
	    	if (statement != null)
	    		statement.close();
	    }
	
		
	}
	
	private int _getMaxErrors()
	{
		// Read fresh from preferences on every call, so preference changes take effect on the next
		// enable.
		return buildLogSettings.getMaxErrorsLogged();
	}
	

	/**
	 * Supplied by the constructor; this class opens statements on it but never closes the
	 * connection itself.
	 */
	private Connection _conn = null;
	private String m_enableAllLogsScript = null; // collects the enable, disable and parameter scripts that were run

}
