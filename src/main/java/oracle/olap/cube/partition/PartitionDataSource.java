package oracle.olap.cube.partition;

import oracle.dss.dataView.LocalDataSource;

/**
 * The partition analysis for the graph: one series per level below the partition level, one group
 * per partition member.
 */
public class PartitionDataSource extends LocalDataSource {
    public PartitionDataSource() {
    }

    public PartitionDataSource(int size, int depth, String[] members, double[][] data, String[] levels) {
        rowLabels = levels;
        columnLabels = members;
        populateCellData(size, depth, data);
    }
}
