/*
 * Gathers, for one CubeDimension, what other objects depend on it: calculated measures, cube
 * partitions and cube-to-dimension mappings. It also carries a free-form object type string.
 * Callers fill the three lists through the set and add methods, then call areDependencies() to
 * learn whether any list has an entry.
 */
package oracle.olap.actions.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.cubedimension.model.CubeDimension;

public class CascadeDeleteDimensionWrapper {
	private CubeDimension dimension;
	private List<DependentCubeCalculatedMeasure> calculatedMeasures = new ArrayList<DependentCubeCalculatedMeasure>();
	private List<CascadeDeleteCubePartition> cubePartitions = new ArrayList<CascadeDeleteCubePartition>();
	private List<CascadeDeleteCubeMap> cubeDimensionMappingList = new ArrayList<CascadeDeleteCubeMap>();
	private String objectType;
	
	
	public CascadeDeleteDimensionWrapper(CubeDimension dimension) {
		this.dimension = dimension;
	}
	
	public CubeDimension getDimension() {
		return this.dimension;
	}
	
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	public String getObjectType() {
		return this.objectType;
	}
	
	/**
	 * The list reference is stored, not copied, so later add calls change the caller's list. The
	 * argument must be non-null, because addDependentCalculatedMeasures and areDependencies()
	 * dereference it.
	 */
	public void setDependentCalculatedMeasures(List<DependentCubeCalculatedMeasure> cmList) {
		calculatedMeasures = cmList;
	}

	public void addDependentCalculatedMeasures(List<DependentCubeCalculatedMeasure> cmList) {
		calculatedMeasures.addAll(cmList);
	}

	public List<DependentCubeCalculatedMeasure> getDependentCalculatedMeasures() {
		return this.calculatedMeasures;
	}
	
	public void addCubePartition(CascadeDeleteCubePartition cubePartition) {
		this.cubePartitions.add(cubePartition);
	}
	
	public void addCubePartitions(List<CascadeDeleteCubePartition> cubePartitionList) {
		this.cubePartitions.addAll(cubePartitionList);
	}
	
	/**
	 * The reference is stored as given; a null list would break the later add and size calls.
	 */
	public void setCubePartitions(List<CascadeDeleteCubePartition> cubePartitionList) {
		this.cubePartitions = cubePartitionList;
	}
	public List<CascadeDeleteCubePartition> getCubePartitions() {
		return this.cubePartitions;
	}
	
	/**
	 * Wraps the pair in a new CascadeDeleteCubeMap, with objectName stored as its map detail.
	 */
	public void addCubeDimensionMapping(String cubeName, String objectName) {
		this.cubeDimensionMappingList.add(new CascadeDeleteCubeMap(cubeName, objectName));
	}
	
	public void addCubeDimensionMappings(List<CascadeDeleteCubeMap> cubeDimWrapperList) {
		this.cubeDimensionMappingList.addAll(cubeDimWrapperList);
	}
	
	public List<CascadeDeleteCubeMap> getCubeDimensionMappingList() {
		return this.cubeDimensionMappingList;
	}


	/**
	 * Returns true when any of the three lists holds at least one entry. For example, one
	 * partition with no measures and no mappings gives true. The dimension and object type are not
	 * consulted.
	 */
	public boolean areDependencies() {
		boolean troubleSome = false;
		
		if (calculatedMeasures.size() > 0 || 
		    cubePartitions.size() > 0 || 
		    cubeDimensionMappingList.size() > 0) {
			troubleSome = true;
		}
		
		return troubleSome;
		
	}
}
