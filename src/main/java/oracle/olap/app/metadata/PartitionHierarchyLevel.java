package oracle.olap.app.metadata;

/**
 * A level of a hierarchy by which a cube can be partitioned.
 */
public interface PartitionHierarchyLevel {
    public String getHierarchyName();

    public String getLevelName();

    public PartitionHierarchyLevel getPartitionHierarchyLevel();

    public int getLevelDepth();
}
