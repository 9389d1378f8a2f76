/*
 * Mutable pair of a hierarchy name and a level name, both stored exactly as given with no case
 * changes and no checks.
 */
package oracle.olap.app.cubeddl.model;

public class DimHierElement {

    private String hierarchyName;
    private String levelName;

    public DimHierElement(String hierName, String levelName) {
        this.hierarchyName = hierName;
        this.levelName = levelName;
    }

    public void setHierarchyName(String name) {
        this.hierarchyName = name;
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    public void setLevelName(String name) {
        this.levelName = name;
    }

    public String getLevelName() {
        return levelName;
    }

}
