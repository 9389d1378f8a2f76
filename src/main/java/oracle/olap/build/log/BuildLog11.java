package oracle.olap.build.log;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olap.app.db.DatabaseUtils;

/**
 * Keeps every log type in one CUBE_BUILD_LOG table numbered by the CUBE_BUILD_ID sequence; log
 * type, level and max errors arguments are ignored.
 */
public class BuildLog11 implements BuildLog  {
	private Connection _conn;
	private String _schemaName;
	private static final String CUBE_BUILD_SEQUENCE_NAME = "CUBE_BUILD_ID";
	private static final String CUBE_BUILD_LOG_TABLE_NAME = "CUBE_BUILD_LOG";
	
	public BuildLog11(Connection conn, String schemaName)
	{
		_conn = conn;
		_schemaName = schemaName;
	}

	public void createAllBuildLogTables() throws Exception {
		// The type argument is ignored because one table serves all log types.
		createBuildLogTable("");
	}

	public void createAllBuildLogTables(String logLevel, int maxErrors) throws Exception {
		createBuildLogTable("");
	}

	/**
	 * This method creates a cube_build_log table and a cube_build_id sequence for 11g workspace.
	 * If the table is existing, it attempts to:
	 * (1) add new columns missing in the original build log table (in the latest version)
	 * (2) create a missing sequence starting after the highest existing build id
	 */
	public void createBuildLogTable(String logTableType) throws Exception {
		String sqlForCreate = null;
		String sqlForAlter = null;
		String sqlForAlterSeq = "ALTER SEQUENCE " + _schemaName + "." + CUBE_BUILD_SEQUENCE_NAME + " NOCACHE";
		String sqlForSeq = "CREATE SEQUENCE " + _schemaName + "." + CUBE_BUILD_SEQUENCE_NAME + " MINVALUE 1";
		String sqlForCheckTable = "select count(*) from user_tables where table_name = ?";
		String sqlForCheckCol = "select column_name from user_tab_columns where table_name = ?";
		String sqlForCheckSynonym = "select table_owner, table_name from all_synonyms where synonym_name = ? and owner = " +
				"(select user from dual) union select table_owner, table_name from all_synonyms where synonym_name = 'CUBE_BUILD_LOG' and owner = 'PUBLIC'";
		String sqlForCheckSeq = "select count(*) from user_sequences where sequence_name = ?";
		String sqlForCheckMaxBuildId = "select nvl(max(build_id), 0) from CUBE_BUILD_LOG";
		
		boolean buildCubeLogTable = false;
		// Takes the first column of the first row as a count; 1 means the table exists. The
		// upper-case constants match the upper-case names in the data dictionary.
		int countTable = Integer.valueOf((String)((List)DatabaseUtils.ExecuteSQL(_conn,sqlForCheckTable,CUBE_BUILD_LOG_TABLE_NAME).get(0)).get(0)).intValue();
		buildCubeLogTable = countTable == 1;
		boolean buildSequence = false;
		String strSeqCount =(String)((List)DatabaseUtils.ExecuteSQL(_conn,sqlForCheckSeq,CUBE_BUILD_SEQUENCE_NAME).get(0)).get(0);
		int countSequence = Integer.valueOf(strSeqCount).intValue();
		buildSequence = countSequence == 1;

		if(!buildCubeLogTable){
			sqlForCreate = "CREATE TABLE "+_schemaName+"."+CUBE_BUILD_LOG_TABLE_NAME+" (";
			
			// Builds "CREATE TABLE s.CUBE_BUILD_LOG (BUILD_ID NUMBER,...,IN_BRANCH NUMBER(1))",
			// with commas between entries and the closing parenthesis after the last.
			for (int i = 0; i < CUBE_BUILD_LOG_COLUMNS.length; i++) {
				sqlForCreate += CUBE_BUILD_LOG_COLUMNS[i];
				if(i < CUBE_BUILD_LOG_COLUMNS.length - 1)
					sqlForCreate += ",";
				else
					sqlForCreate += ")";
			}
			DatabaseUtils.ExecuteSQL(_conn,sqlForCreate);
			// A new table holds no build ids, so a missing sequence can start at 1.
			if(!buildSequence)
			{
				sqlForSeq = "CREATE SEQUENCE "+_schemaName+"."+CUBE_BUILD_SEQUENCE_NAME+" MINVALUE 1";
				DatabaseUtils.ExecuteSQL(_conn,sqlForSeq);
			}
		}else{
			//existing table case
			List tableColumnDescription = DatabaseUtils.ExecuteSQL(_conn,sqlForCheckCol,CUBE_BUILD_LOG_TABLE_NAME);
			List fields = new ArrayList();
			for (Iterator iter = tableColumnDescription.iterator(); iter.hasNext();) {
				List element = (List) iter.next();
				fields.add((String)element.get(0));
				
			}
			sqlForAlter = "ALTER TABLE "+_schemaName+"."+CUBE_BUILD_LOG_TABLE_NAME+" ADD (";
			StringBuffer alterBuff = new StringBuffer(sqlForAlter);
			boolean isBuild = false;
			for (int i = 0; i < CUBE_BUILD_LOG_COLUMNS.length; i++) {
				// The column name is the text before the first space, e.g. "STATUS" from "STATUS
				// VARCHAR2(10)". The match is case-sensitive against dictionary names.
				if(!fields.contains(CUBE_BUILD_LOG_COLUMNS[i].substring(0, CUBE_BUILD_LOG_COLUMNS[i].indexOf(" "))))
				{
					// Puts a comma only before the second and later missing columns, e.g. "ADD (A
					// NUMBER,B NUMBER)".
					if(isBuild)
						alterBuff.append(",");
					isBuild = true;
					alterBuff = alterBuff.append(CUBE_BUILD_LOG_COLUMNS[i]);
				}
			}
			// Skips the ALTER when no column is missing, since "ADD (" with nothing after it is
			// not valid SQL.
			if(isBuild)
			{
				alterBuff.append(")");
				DatabaseUtils.ExecuteSQL(_conn,alterBuff.toString());
			}
			if(!buildSequence)
			{
				// Starts the new sequence after the highest existing id so new builds do not reuse
				// ids; a maximum of 41 gives START WITH 42.
				int max = Integer.valueOf((String) ((List) DatabaseUtils.ExecuteSQL(_conn, sqlForCheckMaxBuildId).get(0)).get(0)).intValue();
				max++;
				String seq = "CREATE SEQUENCE "+_schemaName+"."+CUBE_BUILD_SEQUENCE_NAME+" MINVALUE 1 START WITH " + max;
			
				DatabaseUtils.ExecuteSQL(this._conn, seq);
			}
			
		}
		
		 // Runs on every path, so both new and existing sequences end up NOCACHE and hand out
		 // values without preallocating them.
		 DatabaseUtils.ExecuteSQL(_conn, sqlForAlterSeq);
	}
	
	/**
	 * @param buildID deletes all log table entries for a cube build ID
	 * 
	 */
	public void deleteAllBuildLogEntries(int buildID) throws Exception {
		// Passes null because this table has no per-type split.
		deleteBuildLogEntries(buildID,null);
	}
	
	/**
	 * @param buildID deletes log table entries for a cube build ID
	 * @param logTableType deletes all entries for a particular log table 
	 * 
	 */
	public void deleteBuildLogEntries(int buildID, String logTableType) throws Exception {
		String sql = null;
		// The build id is bound as a parameter, not concatenated.
		sql = "delete from " + CUBE_BUILD_LOG_TABLE_NAME + " where  build_id = ?";
		
		try {
	            DatabaseUtils.ExecuteSQL(_conn, sql,new  Object[]{buildID});
	            // Commits explicitly; on SQLException it rolls back and rethrows the same
	            // exception.
	            DatabaseUtils.ExecuteSQL(_conn, "commit");
		} catch (SQLException sqlex) {
	            DatabaseUtils.ExecuteSQL(_conn, "rollback");
	            throw sqlex;
		}
	}

	public void enableAllBuildLogs() throws Exception {
		// no-op for the 11g build log table
	}

	public void enableAllBuildLogs(String logLevel, int maxErrors) throws Exception {
		// no-op for the 11g build log table
	}
	
	/**
	 * @param logTableType e.g. OPERATIONS_LOG, REJECTED_RECORDS_LOG, DIMENSION_COMPILE_LOG 
	 * @param logLevel e.g. ACTION, NOTICE, INFO, STATS, DEBUG
	 */
	public void enableBuildLog(String logTableType, String logLevel) throws Exception {
		// no-op for the 11g build log table
	}

	public void disableAllBuildLogs() throws SQLException {
		// no-op for the 11g build log table
	}
	
	public String getDefaultBuildLogTableName(String logTableType) throws Exception {
		// Returns the same name for every log type.
		return CUBE_BUILD_LOG_TABLE_NAME;
	}

	public String getEnableAllLogsScript()
	{
		// Nothing in this class assigns the script, so this always returns null.
		return m_enableAllLogsScript;
	}
	
	// Column definitions of the build log table
	private static final String[] CUBE_BUILD_LOG_COLUMNS = 
				new String[]{
				"BUILD_ID NUMBER",
				"SLAVE_NUMBER NUMBER",
				"STATUS VARCHAR2(10)",
				"COMMAND VARCHAR2(25)",
				"BUILD_OBJECT VARCHAR2(30)",
				"BUILD_OBJECT_TYPE VARCHAR2(10)",
				"OUTPUT CLOB",
				"AW VARCHAR2(30)",
				"OWNER VARCHAR2(30)",
				"PARTITION VARCHAR2(50)",
				"SCHEDULER_JOB VARCHAR2(100)",
				"TIME TIMESTAMP(6)",
				"BUILD_SCRIPT CLOB",
				"BUILD_TYPE VARCHAR2(22)",
				"COMMAND_DEPTH NUMBER(2)",
				"BUILD_SUB_OBJECT VARCHAR2(30)",
				"REFRESH_METHOD VARCHAR2(1)",
				"SEQ_NUMBER NUMBER",
				"COMMAND_NUMBER NUMBER",
				"IN_BRANCH NUMBER(1)"};
		
	private String m_enableAllLogsScript = null;

}
