/*
 * Declares metadata lookups by name: the hierarchies of a dimension, the levels of one hierarchy,
 * and the PartitionHierarchyLevel that those three names identify.
 */
package oracle.olap.cube.partition.model;

import java.util.List;

import oracle.olap.app.metadata.PartitionHierarchyLevel;

public interface PartitionHierarchyLevelMetadataHelper 
{
	public List<String> getHierarchyNames(String dimensionName);
	
	public List<String> getHierarchyLevelNames(String dimensionName, String hierarchyName);
	
	public PartitionHierarchyLevel getPartitionHierarchyLevelFromNames(String dimensionName, String hierarchyname, String hierlevelName);

}
