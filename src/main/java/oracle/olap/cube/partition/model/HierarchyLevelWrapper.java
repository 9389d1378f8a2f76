/*
 * Wraps one PartitionHierarchyLevel and reads its hierarchy and level names through to it; the
 * panels compare these names ignoring case.
 */
package oracle.olap.cube.partition.model;

import oracle.olap.app.metadata.PartitionHierarchyLevel;

/**
 * A hierarchy level chosen for partitioning, as the partition panels show it.
 */
public class HierarchyLevelWrapper {
    private final PartitionHierarchyLevel level;

    public HierarchyLevelWrapper(PartitionHierarchyLevel level) {
        this.level = level;
    }

    public String getHierarchyName() {
        return level.getHierarchyName();
    }

    public String getLevelName() {
        return level.getLevelName();
    }

    public PartitionHierarchyLevel getPartitionHierarchyLevel() {
        return level;
    }

    /**
     * Gives "hierarchy.level", such as TIME.MONTH.
     */
    public String toString() {
        return getHierarchyName() + "." + getLevelName();
    }
}
