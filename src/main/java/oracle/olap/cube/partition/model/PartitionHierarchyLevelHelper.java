/*
 * Declares lookups over dimension hierarchy levels for cube partitioning: level depth and level
 * names counted from a starting level, hierarchy order from check-box selections, default
 * partitions, hierarchy view names and an attribute's description column.
 */
package oracle.olap.cube.partition.model;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.olap.app.ui.GroupCheckBoxSelection;

public interface PartitionHierarchyLevelHelper 
{

	int getHierLevelDepthFromStartingLevel(String dimensionOwner,
			String dimensionName, String startingLevelName);

	String[] getLevelNamesFromStartingLevel(String dimensionOwner,
			String dimensionName, String startingLevelName);

	String getLevelNamesAsListFromStartingLevel(String dimensionOwner,
			String dimensionName, String startingLevelName);

	List<String> determineHierarchyOrderFromPartitionSelections(
			String dimensionOwner, String dimensionName,
			List<GroupCheckBoxSelection> partitionSelections, List<String> hierarchyOrder);

	public String getDefaultPartitionDimension();
	
	public List<HierarchyLevelWrapper> getDefaultPartitions(String currentPartition);
	
	public String getHierarchyViewName(String dim, String hierarchy);

	/**
	 * This is the only method here that takes a JDBC Connection and declares checked SQL and I/O
	 * failures, so callers must handle both.
	 */
	String getAttributeDescriptionColumnName(Connection conn, String dimensionOwner, String dimension,
			String attribute) throws SQLException, IOException;
	
}
