/*
 * Holds a cube name with a hierarchy name and a level name, fixed in the constructor with no
 * setters; CascadeDeleteDimensionWrapper collects these in its partition list.
 */
package oracle.olap.actions.model;

public class CascadeDeleteCubePartition {
	private String cubeName;
	private String hierarchyName;
	private String levelName;
	
	public CascadeDeleteCubePartition(String cubeName, String hierarchyName, String levelName) {
		this.cubeName = cubeName;
		this.hierarchyName = hierarchyName;
		this.levelName = levelName;
	}
	
	public String getCubeName() {
		return this.cubeName;
	}
	
	public String getHierarchyName() {
		return this.hierarchyName;
	}
	
	public String getLevelName() {
		return this.levelName;
	}
}
