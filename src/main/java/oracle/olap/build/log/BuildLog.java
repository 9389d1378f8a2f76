/*
 * Declares the cube build log operations: creating log tables, deleting the entries of one build
 * ID, turning logging on or off at a level with an error cap, and reporting default table names
 * and the accumulated text of enabling statements.
 */
package oracle.olap.build.log;

public interface BuildLog 
{

	public void createAllBuildLogTables() throws Exception;
	public void createAllBuildLogTables(String logLevel, int maxErrors) throws Exception;
    public void createBuildLogTable(String logTableType) throws Exception;
    
    public void deleteAllBuildLogEntries(int buildID) throws Exception;
    public void deleteBuildLogEntries(int buildID, String logTableType) throws Exception;

    public void enableAllBuildLogs() throws Exception;
    public void enableAllBuildLogs(String logLevel, int maxErrors)  throws Exception;
    public void enableBuildLog(String logTableType, String logLevel) throws Exception;
    public void disableAllBuildLogs() throws Exception;
    
    public String getDefaultBuildLogTableName(String logTableType) throws Exception; 
    public String getEnableAllLogsScript();
}
