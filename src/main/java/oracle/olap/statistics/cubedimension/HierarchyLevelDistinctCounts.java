/*
 * Contract for mapping each named level of a hierarchy view to a count, with database failures
 * reported as SQLException.
 */
package oracle.olap.statistics.cubedimension;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public interface HierarchyLevelDistinctCounts {
	
	HashMap<String, Integer> getHierarchyLevelDistinctCounts(String owner, String viewName, List<String> levelNames) 
			throws SQLException;
}
