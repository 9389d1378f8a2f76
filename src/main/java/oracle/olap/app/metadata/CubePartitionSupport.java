/*
 * Declares what a cube reports about partitioning: whether it is partitioned, its partition
 * dimension name and its secondary-level precompute selections.
 */
package oracle.olap.app.metadata;

import java.util.List;

import oracle.olap.cube.partition.model.PrecomputeSelection;

public interface CubePartitionSupport {

  public boolean isPartitioned();

  public boolean isSupported(String s);

  public java.lang.String  getPartitionDimensionName();
  
  public List<PrecomputeSelection> getSecondaryLevelPrecomputeValues();
}
