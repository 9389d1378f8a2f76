/*
 * Holds the hierarchy and level names of one partition level together with its precompute value,
 * all unchanged after construction.
 */
package oracle.olap.cube.partition.model;

/**
 * The precompute percentage chosen for one partition level.
 */
public class PrecomputeSelection {
    private final String hierarchyName;
    private final String levelName;
    /**
     * Kept as text, with no parsing or range check here.
     */
    private final String precomputeValue;

    public PrecomputeSelection(String hierarchyName, String levelName, String precomputeValue) {
        this.hierarchyName = hierarchyName;
        this.levelName = levelName;
        this.precomputeValue = precomputeValue;
    }

    public String getHierarchyName() {
        return hierarchyName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getPrecomputeValue() {
        return precomputeValue;
    }
}
