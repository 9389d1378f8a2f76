package oracle.olap.cube.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.SystemObject;
import oracle.javatools.db.property.Internal;
import oracle.olap.app.metadata.CubePartitionSupport;
import oracle.olap.cube.partition.model.PrecomputeSelection;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;

/**
 * <p> This class is the object definition for a cube.</p>
 * <p>
 * It extends the following classes
 * <ul>
 * <li>{@link oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc}</li>
 * <li>{@link oracle.olap.db.model.Descriptions}, a description extension</li>
 * <li>{@link oracle.olap.app.metadata.CubePartitionSupport}, a partition object definition</li>
 * <li>{@link oracle.olap.cube.model.SideEffects}, a side effects support mechanism</li>
 * </ul>
 * </p>
 */
public class Cube extends AbstractMappableSchemaObjectWithDesc 
  implements Descriptions, CubePartitionSupport, SideEffects 
{

  // The cube type.
  public static final String TYPE = "CUBE";

  // Sparse type: compressed
  public static final String SPARSE_TYPE_COMPRESSED = "COMPRESSED";

  // Sparse type: sparse
  public static final String SPARSE_TYPE_SPARSE = "SPARSE";

  // Sparse type: dense
  public static final String SPARSE_TYPE_DENSE = "DENSE";

  // Sparse type: global sparsity
  public static final String SPARSE_TYPE_GLOBAL = "SPARSE_GLOBAL";

  public static final String MEASURE_INDEPENDENT = "INDEPENDENT";
  public static final String MEASURE_SHARED = "SHARED";

  // Not-mappable cause: the cube has no measures. See getNotMappableCause.
  public final static int MAP_NO_MEASURES       = 1;
  
  // Handles cascades onto the calculations expression
  private MeasureExpressionCascade cascadeHandler;

  /** Creates a new instance of <code>Cube</code> and instantiates
   *  the default values.
   */
  public Cube()
  {
    // set default values
    setCubeMVEnabled(false);
  }

  /** Returns the type of the object.
   *
   *  @return The type of the object.
   */
  public String getType()
  { return( TYPE ); }

  // ============================================
  // Implementation of Cube map
  // ============================================
  /** Get the measures of the cube.
   *
   *  @return The set of measures.
   */
  public CubeMeasure[] getMeasures()
  { return((CubeMeasure[])getChildSupport("measures").getChildArray(CubeMeasure.class)); }

  /**
   * Removes the measure only from the stored measures. Calculated measures whose expressions
   * mention it are left unchanged; getMeasureDependencies lists them.
   */
  public void removeMeasure (CubeMeasure measure)
  { getChildSupport("measures").removeChild(measure); }

  public void removeAllMeasures ()
  { getChildSupport("measures").clearChildren(); }

  /** Create multiple measures for the cube. The old list of measures
   *  will be removed.
   *
   *  @param measures The set of measures.
   */
  public void setMeasures(CubeMeasure[] measures)
  { getChildSupport("measures").setChildArray(measures); }

  /** Add a measure to the cube.
   *
   *  @param measure The measure to add to the cube.
   */
  public void addMeasure(CubeMeasure measure)
  {
    getChildSupport("measures").addChild(measure);
    String name = measure.getName();
  }

  /** Find a measure by its name.
   *
   *  @param name The name of the measure to find.
   *
   *  @return The requested measure or null if not found.
   */
  public CubeMeasure findMeasure(String name)
  {
    // Names are compared exactly and case-sensitively. With duplicate names, the first measure in
    // child order is returned.
    CubeMeasure measures[] = (CubeMeasure[]) getChildSupport("measures").getChildArray(CubeMeasure.class);
    for(CubeMeasure measure : measures) {
      if( measure.getName().equals(name)) {
        return( measure );
      }
    }
    return( null );
  }
  
  /** Get the calculated measures of the cube.
   *
   *  @return The set of measures.
   */
  public CubeCalculatedMeasure[] getCalculatedMeasures()
  { 
    return((CubeCalculatedMeasure[])	getChildSupport("calculatedMeasures")
            							.getChildArray(CubeCalculatedMeasure.class)); }

  public void removeCalculatedMeasure (CubeCalculatedMeasure measure)
  { getChildSupport("calculatedMeasures").removeChild(measure); }

  public void removeAllCalculatedMeasures ()
  { getChildSupport("calculatedMeasures").clearChildren(); }

  /** Create multiple calculated measures for the cube. The old list of
   *  calculated measures will be removed.
   *
   *  @param measures The set of calculated measures.
   */
  public void setCalculatedMeasures(CubeCalculatedMeasure[] measures)
  { getChildSupport("calculatedMeasures").setChildArray(measures); }

  /** Add a calculated measure to the cube.
   *
   *  @param measure The calculated measure to add to the cube.
   */
  public void addCalculatedMeasure(CubeCalculatedMeasure measure)
  { getChildSupport("calculatedMeasures").addChild(measure); }

  /** Find a calculated measure by its name.
   *
   *  @param name The name of the calculated measure to find.
   *
   *  @return The requested calculated measure or null if not found.
   */
  public CubeCalculatedMeasure findCalculatedMeasure(String name)
  {
    CubeCalculatedMeasure measures[] = (CubeCalculatedMeasure[])
            					  	getChildSupport("calculatedMeasures").
              						getChildArray(CubeCalculatedMeasure.class);
    for(CubeCalculatedMeasure cMeasure : measures) {
      if( cMeasure.getName().equals(name)) {
        return( cMeasure );
      }
    }
    return( null );
  }
  
  /**
   * Only calculated measures are consulted. A name with no calculated measure, including the name
   * of a stored measure, reports true.
   */
  public boolean isNewMeasure(String name)
  {
    CubeCalculatedMeasure cMeasure = this.findCalculatedMeasure(name);
    if(cMeasure != null)
    	return cMeasure.getNewObject();
    else
    	return true;
  }

  /**
   * Parse all calculated measure to find out the measures who depend on the given measure.
   * Return their names in a stringbuffer, separated by comma.
   * 
   */
  public StringBuffer getMeasureDependencies(String measureName)
  {
    // Matching is a plain substring test on each expression. "SALES" therefore also matches
    // expressions that use "UNIT_SALES" or "SALES_TAX".
    StringBuffer sb = new StringBuffer();
    String mName = measureName;
    CubeCalculatedMeasure measures[] = (CubeCalculatedMeasure[])
            getChildSupport("calculatedMeasures").
            getChildArray(CubeCalculatedMeasure.class);
    for(CubeCalculatedMeasure cMeasure : measures) {
      if( cMeasure.getMeasureExpression().indexOf(mName)>=0) {
    	sb.append(cMeasure.getName()+","); 
      }
    }    
    // The loop leaves a comma after every name, so "A,B," becomes "A,B". When nothing matches, the
    // empty buffer is returned unchanged.
    if (sb.toString().endsWith(","))
    {
    	sb.delete(sb.length()-1, sb.length());
    }
    return sb;
  }
  
  /** Get the set of dimensionalities defined on the cube.
   *
   *  @return The set of dimensionalities.
   */
  public CubeDimensionality[] getDimensions ()
    throws IllegalStateException
  { return((CubeDimensionality[])getChildSupport("dimensions").getChildArray(CubeDimensionality.class)); }

  /** Set the set of dimensionalities on the cube. This will 
   *  remove any previous definions.
   *
   *  @param dimensionalities The list of dimensionalities.
   */
  public void setDimensions(CubeDimensionality[] dimensionalities)
  { getChildSupport("dimensions").setChildArray(dimensionalities); }


  /** Set the set of dimensionalities on the cube. This will 
   *  remove any previous definions.  The longhand names of the dimensions are supplied.
   *
   *  @param dimensionNames The longhand name of the dimensions
   */
  public void setDimensions(String[] dimensionNames)
  { 
	  getChildSupport("dimensions").setChildArray(dimensionNames); 
  }

  /** Add a dimensionality to the cube.
   *
   *  @param dimensionality The dimensionality to add to the cube.
   */
  public void addDimensionality ( CubeDimensionality dimensionality)
  {
    getChildSupport("dimensions").addChild(dimensionality);
    String name = dimensionality.getName();
    if(null == dimensionality.getMapExpression()) {
      if (name.equalsIgnoreCase("TIME")) {
        name = "\"" + name + "\"";
      }
    }
  }

  /** Find a dimensionality by its name.
   *
   *  @param name The name of the dimensionality to find.
   *
   *  @return The requested dimensionality or null if not found.
   */
  public CubeDimensionality findDimensionality(String name)
  {
	// "SCHEMA.SALES" is looked up as "SALES". A name with no dot, or with two or more dots such as
	// "A.B.C", is compared whole. The name must not be null, since split is called on it.
	String dimName = name;
	String[] names = dimName.split("\\.");
	if (names.length == 2)
	{
		//we need to strip the schema name off the name.
		dimName = names[1];
	}
    CubeDimensionality dimensionalities[] = (CubeDimensionality[])
      						getChildSupport("dimensions").getChildArray(CubeDimensionality.class);
    for(CubeDimensionality dimensionality : dimensionalities) {
      if( dimensionality.getName().equals(dimName)) {
        return( dimensionality );
      }
    }    return( null );
  }
  
  public void removeAllDimensions()
  { getChildSupport("dimensions").clearChildren(); }

  /** Get the set of build specifications defined on this cube.
   *
   *  @return The set of build specifications.
   */
   public CubeBuildSpecification[] getBuildSpecifications()
   {
     return((CubeBuildSpecification[])getChildSupport("buildSpecifications").
       getChildArray(CubeBuildSpecification.class));
   }

  /** Add a build specification to the cube.
   *
   *  @param cubeBuildSpecification The build specification to add to the cube.
   */
  public void addBuildSpecification(CubeBuildSpecification cubeBuildSpecification)
  {
    getChildSupport("buildSpecifications").addChild(cubeBuildSpecification);
  }

  /** Find a build specification by its name.
   *
   *  @param name The name of the build specification to find.
   *
   *  @return The requested build specification or null if not found.
   */
  public CubeBuildSpecification findBuildSpecification(String name)
  {
    // Same exact, case-sensitive lookup as getBuildSpecification; with duplicates the first wins.
    for(CubeBuildSpecification cubeBuildSpecification : this.getBuildSpecifications()) {
      if( cubeBuildSpecification.getName().equals(name)) {
        return( cubeBuildSpecification );
      }
    }
    return( null );
  }
  
  public void removeAllBuildSpecification()
  { getChildSupport("buildSpecifications").clearChildren(); }

  /** Set the set of build specifications on this cube. This will 
   *  remove any previous definitions.
   *
   *  @param cubeBuildSpecifications The list of build specifications.
   */
  public void setBuildSpecifications(CubeBuildSpecification[] cubeBuildSpecifications)
  {
    getChildSupport("buildSpecifications").setChildArray(cubeBuildSpecifications);
  }

  /** Find a build specification by its name.
   *
   *  @param name The name of the build specification to find.
   *
   *  @return The requested build specification or null if not found.
   */
  public CubeBuildSpecification getBuildSpecification(String name)
  {
    CubeBuildSpecification cubeBuildSpecifications[] = (CubeBuildSpecification[])
      						getChildSupport("buildSpecifications").getChildArray(CubeBuildSpecification.class);
    for(CubeBuildSpecification cubeBuildSpecification : cubeBuildSpecifications) {
      if( cubeBuildSpecification.getName().equals(name)) {
        return( cubeBuildSpecification );
      }
    }
    return( null );
  }

  /**
   * The property key is plural while the accessors are singular. Both accessors must keep using
   * the same key or the getter stops seeing stored values.
   */
  public void setDefaultBuildSpecification(String defaultBuildSpecification)
  {
    setProperty("defaultBuildSpecifications",defaultBuildSpecification);
  }
  public String getDefaultBuildSpecification()
  {
    return( (String)getProperty("defaultBuildSpecifications") );
  }
  
  public void setPrecomputeCondition(String precomputeCondition)
  {
    setProperty("precomputeCondition",precomputeCondition);
  }
  public String getPrecomputeCondition()
  {
    return( (String)getProperty("precomputeCondition") );
  }

  public void setPrecomputePercent(Integer percent)
  {
    setProperty("precomputePercent",percent);
  }
  public Integer getPrecomputePercent()
  {
    return( (Integer)getProperty("precomputePercent") );
  }
  
  public void setPrecomputePercentTop(Integer percent)
  {
    setProperty("precomputePercentTop",percent);
  }
  public Integer getPrecomputePercentTop()
  {
    return( (Integer)getProperty("precomputePercentTop") );
  }
  
  public void setCompressed()
  {
    // Writes the same literal as SPARSE_TYPE_COMPRESSED, which isCompress tests against. The
    // literal and the constant must stay equal.
    setSparseType("COMPRESSED");
  }
  
  
  public boolean isCompress()
  {
    String sparseType = getSparseType();
    
    // An unset sparse type reads as not compressed. The comparison is case-sensitive, so
    // "compressed" does not match.
    if ((null != sparseType ) && (sparseType.equals("COMPRESSED")))
      return true;
    else
      return false;
  }
  
  public String getSparseType()
  {
    return( (String)getProperty("sparseType") );
  }
  public void setSparseType(String sparseType)
  {
    setProperty("sparseType",sparseType);
  }
  
  public String getMeasureStorage()
  {
    return( (String)getProperty("measureStorage") );
  }
  public void setMeasureStorage(String measureStorage)
  {
    setProperty("measureStorage",measureStorage);
  }
  
  public String getSqlCubeStorageType()
  {
    return( (String)getProperty("sqlCubeStorageType") );
  }
  public void setSqlCubeStorageType(String storageType)
  {
    setProperty("sqlCubeStorageType",storageType);
  }
  
  public String getCubeStorageType()
  {
    return( (String)getProperty("cubeStorageType") );
  }
  public void setCubeStorageType(String storageType)
  {
    setProperty("cubeStorageType",storageType);
  }
  
  /**
   * Add partition definition to the cube.
   *
   * @param partition cube partition
   */
  public void addPartition (CubePartition partition)
  { getChildSupport("partitions").addChild(partition); }

  /**
   * Get the partitions of the cube.
   *
   * @return array of partitions
   */
  public CubePartition[] getPartitions ()
  { return( (CubePartition[])getChildSupport("partitions").getChildArray(CubePartition.class) ); }

  /**
   * Add multiple partitions to the cube.
   *
   * @param partitions array of partitions
   */
  public void setPartitions (CubePartition[] partitions)
  { getChildSupport("partitions").setChildArray(partitions); }

  /**
   * Remove partition from the cube.
   *
   * @param partition partition
   */
  public void removePartition (CubePartition partition)
  { getChildSupport("partitions").removeChild(partition); }

  public void removeAllPartitions ()
  { getChildSupport("partitions").clearChildren(); }
  
  /** Returns the consistent solve specification.
   *
   *  @return the consistent solve specification
   */
  public String getConsistentSolveSpec()
  {
    return( (String) getProperty("consistentSolveSpec"));
  }

  public void setConsistentSolveSpec(String consistentSolveSpec)
  {
    setProperty("consistentSolveSpec",consistentSolveSpec);
  }
  
  public void setAggregationMethod (String aggregationMethod)
  { setProperty("aggregationMethod",aggregationMethod); }
  public String getAggregationMethod()
  { return( (String) getProperty("aggregationMethod") ); }
  
  public void setMapName (String mapName)
  { setProperty("mapName",mapName); }
  
  public String getMapName()
  { return( (String) getProperty("mapName") ); }

  public void setMapQuery (String mapQuery)
  { setProperty("mapQuery",mapQuery); }
  
  public String getMapQuery()
  { return( (String) getProperty("mapQuery") ); }
  
  public void setMapWhereClause (String mapWhereClause)
  { setProperty("mapWhereClause",mapWhereClause); }
  
  public String getMapWhereClause()
  { return( (String) getProperty("mapWhereClause") ); }

  @Override
  public void setName(String name) {
    String oldName = getName();
    super.setName(name);
    String mapQuery = getMapQuery();
    if (mapQuery == null || mapQuery.equals(oldName))
    {
      String newName = name;
    }
  }

  /**
   * Every feature name is reported as supported.
   */
  public boolean isSupported(String featureName) {
    return true;
  }

  public boolean isPartitioned() {
    // True as soon as at least one partition is present.
    return this.getPartitions().length > 0 ? true :false;
  }

  /**
   * Only the first partition's dimension is reported. Returns null when there are no partitions.
   */
  public String getPartitionDimensionName() {
    if(isPartitioned()) {
      return this.getPartitions()[0].getPartitionDimension();
    } else {
      return null;
    }
  }

  /**
   * Builds one selection per partition, in partition order. Each partition's precompute percent
   * must be non-null, because toString is called on it.
   */
  public List<PrecomputeSelection> getSecondaryLevelPrecomputeValues() {
    List<PrecomputeSelection> selectedValues = new ArrayList();
    CubePartition[] partitionLevels = this.getPartitions();
    CubePartition partition;
    PrecomputeSelection value;
    for(int i = 0 ; i < partitionLevels.length ; i ++ ) {
      partition = partitionLevels[i];
      String hierarchy = partition.getPartitionHierarchy();
      String level = partition.getPartitionLevel();
      Integer precompute = partition.getPrecomputePercent();
      value = new PrecomputeSelection(hierarchy,level,precompute.toString());
      selectedValues.add(value);
    }
    return selectedValues;
  }
  
  /**
   * Only these four exact, case-sensitive values count as on. Null or any other value means off.
   */
  public boolean isMVOn() {
    boolean ret = false;
    String mvOption = getMVOption();
    if (mvOption != null)
    {
      if (mvOption.equals("COMPLETE_REFRESH") ||
    	  mvOption.equals("FAST_REFRESH") ||
    	  mvOption.equals("REWRITE_WITH_ATTRIBUTES") ||
    	  mvOption.equals("REWRITE") )
        ret = true;
    }

    return ret;
  }
  
  public String getMVOption()
  {
   	return( (String) getProperty("MVOption") );
  }
  
  public void setMVOption(String MVOption)
  {
    setProperty("MVOption", MVOption);
  }
  
  public void setSQLExpressions(boolean SQLExpressions)
  {
    setProperty("SQLExpressions", Boolean.valueOf(SQLExpressions));
  }
  
  /**
   * An unset property reads as false.
   */
  public boolean getSQLExpressions()
  {
    boolean expression = false;
    if(getProperty("SQLExpressions") != null)
      expression = ((Boolean)getProperty("SQLExpressions")).booleanValue();
    
    return expression;
  }
  
  /**
   * With no cascade handler set, both affected-object lists are empty immutable lists.
   */
  public List<SystemObject> getAffectedObjectOld() {
    if(cascadeHandler == null)
      return Collections.emptyList();
    else
      return cascadeHandler.getAffectedObjectOld();
  }

  public List<SystemObject> getAffectedObjectNew() {
    if(cascadeHandler == null)
      return Collections.emptyList();
    else
      return cascadeHandler.getAffectedObjectNew();
  }

  /**
   * Does nothing when either name is null or the names are equal. Otherwise a cascade handler must
   * already be set, or the call throws NullPointerException.
   */
  public void propagateRenameToExpressions(String oldName, String newName, boolean wasInExpr)
  {

    if( (oldName != null && newName != null) && (!oldName.equals(newName))) {
      cascadeHandler.runRenames(oldName,newName,wasInExpr);
      return;
    }
  }

  public synchronized void setCascadeHandler(MeasureExpressionCascade measureCascade) {
    cascadeHandler = measureCascade;
  }

  @Internal
  public MeasureExpressionCascade getCascadeHandler() {
    return cascadeHandler;
  }

  // ============================================
  // Implementation of Mappable
  // ============================================
  public int getNotMappableCause() {
    // 0 means mappable. Only the presence of at least one stored measure is checked here.
    CubeMeasure[] measures = getMeasures();
    if (measures.length == 0) return MAP_NO_MEASURES;
    return 0;
  }
  
  @Internal
  public Map<String, CubeDimension> getDimensionMap(Object rdimensions) {
    // rdimensions must be a List of CubeDimension; the cast is unchecked. Keys follow this cube's
    // dimensionality order, and list entries that are not on the cube are dropped. If two entries
    // share a name, the later one replaces the earlier.
    Map<String, CubeDimension> dimensions = new LinkedHashMap<String, CubeDimension>();
    List<CubeDimension> tmpdimensions = (List<CubeDimension>)rdimensions;
    
    CubeDimensionality cubeDimensions[] = this.getDimensions();
    for(CubeDimensionality cubeDimension : cubeDimensions) {
      for(CubeDimension dimension : tmpdimensions) {
        if(cubeDimension.getName().equals(dimension.getName())) {
          dimensions.put(cubeDimension.getName(),dimension);
        }
      }
    }
    return dimensions;
  }
  
  @Internal
  public CubeDimension[] getDimensions(Object rdimensions) {
    Map<String, CubeDimension> dims = getDimensionMap(rdimensions);
    // Length counts only matched dimensions, so it can be smaller than getDimensions().length.
    // Order follows the cube's dimensionality order.
    CubeDimension[] arrays = new CubeDimension[dims.keySet().size()];
    int i = 0;
    for( String key : dims.keySet() ) {
      CubeDimension dimension = dims.get(key);
      arrays[i++] = dimension;
    }    return arrays;
  }
  
  /**
   * Searches only dimensions that also belong to this cube, by exact, case-sensitive name.
   */
  public CubeDimension findDimension(Object rdimensions, String name) {
    CubeDimension[] dimensions = getDimensions(rdimensions);
    for(CubeDimension dimension : dimensions) {
      if(dimension.getName().equals(name)) {
        return dimension;
      }
    }    return null;
  }
  
  public CubeDimension findDimension(Object rdimensions, CubeDimensionality cubeDimension) {
    return this.findDimension(rdimensions,cubeDimension.getName());
  }
  
  @Internal
  public void setCubeMVEnabled(boolean value)
  {
    // The constructor sets this flag so that getCubeMVEnabled can unbox it without a null check.
    setProperty("cubeMVEnabled", Boolean.valueOf(value));
  }
  
  @Internal
  public boolean getCubeMVEnabled()
  {
   	// Unboxing relies on the constructor default; a missing property would throw
   	// NullPointerException.
   	return(((Boolean)getProperty("cubeMVEnabled")).booleanValue());
  }
    
  }
