package oracle.olap.cube.partition.model;

/**
 * One partition of a partition analysis: its member, its count of cells and the counts per level
 * below it, comma separated.
 */
public class PartitionMemberAndCount {
    private final int partitionCount;
    private final String partitionMember;
    private final String partitionBreakout;

    public PartitionMemberAndCount(int partitionCount, String partitionMember, String partitionBreakout) {
        this.partitionCount = partitionCount;
        this.partitionMember = partitionMember;
        this.partitionBreakout = partitionBreakout;
    }

    public int getPartitionCount() {
        return partitionCount;
    }

    public String getPartitionMember() {
        return partitionMember;
    }

    public String getPartitionBreakout() {
        return partitionBreakout;
    }
}
