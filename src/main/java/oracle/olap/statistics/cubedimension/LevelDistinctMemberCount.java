/*
 * Counts the distinct members of each level of a hierarchy view, with one COUNT(DISTINCT) query
 * per level. For each level name it first looks up that level's column in
 * ALL_CUBE_HIER_VIEW_COLUMNS, then counts that column over the rows whose DEPTH equals the level's
 * position in the list. The list order must therefore match DEPTH order, starting at 0. Both
 * queries go through the one connection held here, and IOExceptions from the query helper are
 * rethrown as SQLException.
 */
package oracle.olap.statistics.cubedimension;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import oracle.olap.app.db.DatabaseUtils;

public class LevelDistinctMemberCount implements HierarchyLevelDistinctCounts {

	/**
	 * Used by both query helpers and never closed here, so the caller keeps ownership of it.
	 */
	Connection conn;

	public LevelDistinctMemberCount(Connection conn) {
		this.conn = conn;
	}

	@Override
	public HashMap<String, Integer> getHierarchyLevelDistinctCounts(String owner, String viewName, List<String> levelNames) throws SQLException {
	    HashMap<String, Integer> distinctCounts  = new HashMap<String, Integer>(); 
	    boolean overFlow = false;
	    // Position in levelNames, used as the DEPTH filter: the first name is counted at DEPTH=0,
	    // the second at DEPTH=1, and so on.
	    int index = 0;
	    for (String levelName : levelNames) { 
	    	try {
			    // This lookup still runs for levels after an overflow, so a missing column fails
			    // the call even when no count is needed.
			    String levelColumn = getLevelColumnNameFromHierarchyView(owner, viewName, levelName);
			    // Identifiers are quoted, so they are matched case-sensitively. Example: owner A,
			    // view V, column C at depth 2 gives SELECT COUNT(DISTINCT "C") FROM "A"."V" WHERE
			    // DEPTH=2.
			    String sql = "SELECT COUNT(DISTINCT "
			    		+ quoteIdentifier(levelColumn)
			    		+ ") FROM "
			    		+ quoteIdentifier(owner) + "." + quoteIdentifier(viewName)
			    		+ " WHERE DEPTH=" + index;
				// once a level exceeds 10000 members, deeper levels are not counted
				if (overFlow == true) { 
					distinctCounts.put(levelName, 10000);
				} else {
		    		int levelDistinctCount = getLevelDistinctMemberCount(sql);
		    		// The level that crosses the limit keeps its real count. For example, counts
		    		// of 5, 200 and 12000 are stored as they are, and every later level gets
		    		// 10000.
		    		if (levelDistinctCount > 10000) { overFlow = true; }
		    		distinctCounts.put(levelName, levelDistinctCount);
				}
				// Reached only when nothing above threw; a level that fails ends the count with an
				// SQLException.
				index += 1;
			} catch (IOException e) {
				throw new SQLException(e);
			}
	    }
	    return distinctCounts;
	}
	
	/**
	 * Returns the first cell of the first row, so at least one LEVEL column row must match owner,
	 * view and level name.
	 */
	private String getLevelColumnNameFromHierarchyView (String owner, String viewName, String levelName) throws SQLException, IOException {
		Object[] vars = new Object[] {owner, viewName, levelName};
        String cvColumnSQL = "SELECT COLUMN_NAME FROM ALL_CUBE_HIER_VIEW_COLUMNS WHERE OWNER=? AND VIEW_NAME=? AND OBJECT_NAME=? AND COLUMN_TYPE='LEVEL'";
        List<?> ret = DatabaseUtils.ExecuteSQL(conn, cvColumnSQL, vars);
        return (String) ((List<?>) ret.get(0)).get(0);
    }
	
    /**
     * Wraps the name in double quotes and doubles any quote inside it, e.g. a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
    	return "\"" + name.replace("\"", "\"\"") + "\"";
    }
	
    private int getLevelDistinctMemberCount(String sql) throws SQLException, IOException { 
    	List<?> ret = DatabaseUtils.ExecuteSQL(conn, sql);
    	// The helper hands back the count as a String, which is parsed here; non-numeric text
    	// raises NumberFormatException.
    	return Integer.parseInt((String) ((List<?>) ret.get(0)).get(0));
    }

}
