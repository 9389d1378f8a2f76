/*
 * Holds a hierarchy name and a level name, set in the constructor and read back through getters,
 * with no setters to change them.
 */
package oracle.olap.actions.model;

public class CascadeDeleteRemovedHierarchyLevel {
	private String hierarchyName;
	private String levelName;
	
	public CascadeDeleteRemovedHierarchyLevel(String hierarchyName,String levelName) {
		this.hierarchyName = hierarchyName;
		this.levelName = levelName;
	}
	
	public String getHierarchyName() {
		return this.hierarchyName;
	}

	public String getLevelName() {
		return this.levelName;
	}

}
