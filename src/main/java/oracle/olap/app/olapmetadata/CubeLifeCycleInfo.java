/*
 * Works out which OLAP cubes a dimension's level or hierarchy takes part in, by querying the
 * database's cube catalog views over the connection of the given DBObject.
 * gatherCubeLifeCycleDetails is the entry point. It first lists every cube that uses the
 * dimension. It then picks out the cubes that are partitioned on that dimension and sorts each
 * into a primary or a secondary partition list, according to the object type given to the
 * constructor. Each query locks the shared connection for its duration and unlocks it afterwards.
 * Query failures are logged, never thrown, so callers always receive a list or a boolean.
 */
package oracle.olap.app.olapmetadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.cubedimension.model.CubeDimension;

public class CubeLifeCycleInfo
{
  /**
   * Shared result list that getCubesWithDimension clears and refills, and also returns as the same
   * list object.
   */
  private List<String> cubesWithDimensionList = new ArrayList<String>();
  /**
   * This list and the secondary one are only ever appended to, so calling
   * gatherCubeLifeCycleDetails again on one instance adds the same cube names a second time.
   */
  private List<String> primaryPartitionCubeList = new ArrayList<String>();
  private List<String> secondaryPartitionCubeList = new ArrayList<String>();
  private CubeDimension dim;
  private DBObject dbObject;
  /**
   * Only LIFECYCLE_TYPE_HIERARCHY selects the hierarchy checks; any other value,
   * LIFECYCLE_TYPE_LEVEL included, goes down the level path.
   */
  private int objectType;
  public static final int LIFECYCLE_TYPE_LEVEL = 1;
  public static final int LIFECYCLE_TYPE_HIERARCHY = 2;

  public CubeLifeCycleInfo(CubeDimension cubeDimension, DBObject dbObject, int type)
  {
    this.dim = cubeDimension;
    this.dbObject = dbObject;
    this.objectType = type;
  }
  /**
   * Fills the primary and secondary lists as a side effect; read them afterwards through their
   * getters, since only the dimension's cube list is returned.
   */
  public List<String> gatherCubeLifeCycleDetails(){
    cubesWithDimensionList = getCubesWithDimension();
    /*Fetch all cubes that has this dimension as partitionDimension*/
    List<String> cubesWithPartitionDimension = getAllCubesWithPartitionDimension();
    // An empty list means no cube is partitioned on this dimension, so no per-cube partition
    // queries are run and both partition lists stay as they were.
    if(cubesWithPartitionDimension.size()>0)
    {
      /*Go through all the cube which has this dimension as partitionDimension and check whether the current object is primary or secondary partition*/
     if(objectType == LIFECYCLE_TYPE_HIERARCHY){
        getAllCubesWithHierarchyPartition(cubesWithPartitionDimension);
      }else{
        getAllCubesWithLevelPartition(cubesWithPartitionDimension);
      }
    }
    // Holds every cube that uses the dimension, whether or not it is partitioned on it.
    return cubesWithDimensionList;
  }
  public List<String> getCubesWithDimension()
  {
    String dimensionName = dim.getName();
    String schema = dbObject.getSchemaName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String, String> parameterValues = new HashMap<String, String>();
    parameterValues.put("owner", schema);
    parameterValues.put("dimension_name", dimensionName);
    // Reset before filling so the list reflects only this query; a failure part way through leaves
    // just the rows read before it.
    cubesWithDimensionList.clear();

    ResultSet rs = null;
    String sqlstr = 
              "SELECT CDY.CUBE_NAME CUBE_NAME FROM ALL_CUBE_DIMENSIONALITY CDY "+
              "where CDY.OWNER = :owner "+ 
              " AND CDY.DIMENSION_NAME = :dimension_name ORDER BY CDY.CUBE_NAME";
    
    try
    {
      // Locked before the query and released in the finally block, so the connection is unlocked
      // even when the query or the row reading throws.
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      // Names arrive sorted by the ORDER BY, so the list is alphabetical by cube name.
      if (rs != null) {
        /* Collect all cubes that has the given dimension.
         * */
        while (rs.next()==true){
          cubesWithDimensionList.add(rs.getString("CUBE_NAME"));
        }
      }
    }
    catch (Exception e)
    {
      // logged; whatever was collected so far is returned
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return cubesWithDimensionList;
  }
  public void getAllCubesWithHierarchyPartition(List<String> cubesWithPartitionDimension){
    for(String tempCube: cubesWithPartitionDimension){
      /* If a cube has hierarchy partition -> It might be primary or scondary.
       * Since its a hierarchy partition, Check if its primary cube partition.( i.e) If there exist any partition which is equal to current partition.*/
      if(isHierarchyInPrimaryCubePartition(tempCube)){
        primaryPartitionCubeList.add(tempCube);
      }
      /* Since this is a hierarchy partition ,we need to check if this is secondary partition. (i.e) If there exist any sub-partition in all the primary cubes
       * are equal to this current partition.
       * */
      else if(isHierarchyInSecondaryCubePartition(tempCube)){
        secondaryPartitionCubeList.add(tempCube);
      }
    }
  }
  public void getAllCubesWithLevelPartition(List<String> cubesWithPartitionDimension){
    for(String tempCube: cubesWithPartitionDimension){
      /* If a cube has level partition -> It might be primary or scondary.
       * Since its a level partition, Check if its primary cube partition.( i.e) If there exist any partition which is equal to current partition.*/
      if(isLevelInPrimaryCubePartition(tempCube)){
        primaryPartitionCubeList.add(tempCube);
      }
      /* Since this is a level partition , we need to check if this is secondary partition. (i.e) If there exist any sub-partition in all the primary cubes
       * are equal to this current partition.
       * */
      else if(isLevelInSecondaryCubePartition(tempCube)){
        secondaryPartitionCubeList.add(tempCube);
      }
    }
  }
  public List<String> getPrimaryPartitionCubeList(){
    return primaryPartitionCubeList;
  }
  public List<String> getSecondaryPartitionCubeList(){
    return secondaryPartitionCubeList;
  }
  public List<String> getAllCubesWithPartitionDimension()
  {
    List<String> cubesWithPartitionDimension = new ArrayList<String>();
    String dimensionName = dim.getName();
    String schema = dbObject.getSchemaName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String,String> parameterValues = new HashMap<String, String>();
    parameterValues.put("dimension_name",dimensionName);
    parameterValues.put("owner",schema);
    // Joins the dimensionality view with the cube view so that only cubes whose own partition
    // dimension is this dimension come back; the named parameters owner and dimension_name are
    // each bound in two places.
    String sqlstr = 
              "SELECT CDY.CUBE_NAME FROM ALL_CUBE_DIMENSIONALITY CDY, ALL_CUBES C "+
              "WHERE CDY.DIMENSION_NAME = :dimension_name "+
              " AND CDY.OWNER = :owner AND CDY.CUBE_NAME = C.CUBE_NAME AND "+
              " C.OWNER = :owner AND C.PARTITION_DIMENSION_NAME = :dimension_name"; 

    ResultSet rs = null;
    try
    {
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      if (rs != null) {
        while (rs.next()==true)
          cubesWithPartitionDimension.add(rs.getString(1));
      }
    }
    catch (Exception e)
    {
      // logged; whatever was collected so far is returned
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return cubesWithPartitionDimension;
  }

  /**
   * Compares the DBObject's own name, taken as a hierarchy name, with the partition hierarchy that
   * ALL_CUBES records for the cube.
   */
  private boolean isHierarchyInPrimaryCubePartition(String cubeName)
  {
    // ALL_CUBES: partition_dimension_name, partition_hierarchy_name, partition_level_name
    boolean isHierarchyInPrimaryCubePartition = false;
    String dimensionName = dim.getName();
    String schemaName = dbObject.getSchemaName();
    String hierarchyName = dbObject.getObjectName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String,String> parameterValues = new HashMap<String,String>();
    parameterValues.put("cube_name", cubeName);
    parameterValues.put("dimension_name", dimensionName);
    parameterValues.put("partition_hierarchy_name", hierarchyName);
    parameterValues.put("owner", schemaName);
    // A COUNT(*) query always returns exactly one row, so the loop body runs once and a count of
    // zero leaves the result false.
    String sqlstr = 
              "SELECT COUNT(*) FROM ALL_CUBES C where C.OWNER = :owner "+
              "AND C.CUBE_NAME = :cube_name " + 
              " AND C.PARTITION_DIMENSION_NAME = :dimension_name "+
              "AND C.PARTITION_HIERARCHY_NAME = :partition_hierarchy_name";
              

    ResultSet rs = null;
    int count = 0;
    try
    {
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      if (rs != null) {
        while (rs.next()==true) {
          count = rs.getInt(1);
          if(count > 0){
            isHierarchyInPrimaryCubePartition = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      // logged; the query is treated as not matching
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return isHierarchyInPrimaryCubePartition;
  }
  /**
   * Looks in ALL_CUBE_SUB_PARTITION_LEVELS instead of ALL_CUBES, so a match means the hierarchy
   * serves as a sub-partition of the cube rather than its main partition.
   */
  private boolean isHierarchyInSecondaryCubePartition(String cubeName){
    boolean isHierarchyInSecondaryPartition = false;
    String dimensionName = dim.getName();
    String schemaName = dbObject.getSchemaName();
    String hierarchyName = dbObject.getObjectName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String,String> parameterValues = new HashMap<String,String>();
    parameterValues.put("cube_name", cubeName);
    parameterValues.put("dimension_name", dimensionName);
    parameterValues.put("partition_hierarchy_name", hierarchyName);
    parameterValues.put("owner", schemaName);
    String sqlstr = 
              "SELECT COUNT(*) FROM ALL_CUBE_SUB_PARTITION_LEVELS CPL where CPL.OWNER = :owner "+
              "AND CPL.CUBE_NAME = :cube_name " + 
              " AND CPL.PARTITION_DIMENSION_NAME = :dimension_name "+
              "AND CPL.PARTITION_HIERARCHY_NAME = :partition_hierarchy_name";
              

    ResultSet rs = null;
    int count = 0;
    try
    {
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      if (rs != null) {
        while (rs.next()==true) {
          count = rs.getInt(1);
          if(count > 0){
            isHierarchyInSecondaryPartition = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      // logged; the query is treated as not matching
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return isHierarchyInSecondaryPartition;
  }
  /**
   * The same COUNT(*) test against ALL_CUBES as the primary hierarchy check, except that the
   * DBObject's name is bound as the partition level name.
   */
  private boolean isLevelInPrimaryCubePartition(String cubeName){
    boolean isLevelInPrimaryPartition = false;
    String dimensionName = dim.getName();
    String schemaName = dbObject.getSchemaName();
    String levelName = dbObject.getObjectName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String,String> parameterValues = new HashMap<String,String>();
    parameterValues.put("cube_name", cubeName);
    parameterValues.put("dimension_name", dimensionName);
    parameterValues.put("partition_level_name", levelName);
    parameterValues.put("owner", schemaName);
    String sqlstr = 
              "SELECT COUNT(*) FROM ALL_CUBES C where C.OWNER = :owner "+
              "AND C.CUBE_NAME = :cube_name " + 
              " AND C.PARTITION_DIMENSION_NAME = :dimension_name "+
              "AND C.PARTITION_LEVEL_NAME = :partition_level_name";
              

    ResultSet rs = null;
    int count = 0;
    try
    {
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      if (rs != null) {
        while (rs.next()==true) {
          count = rs.getInt(1);
          if(count > 0){
            isLevelInPrimaryPartition = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      // logged; the query is treated as not matching
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return isLevelInPrimaryPartition;
  }
  /**
   * The sub-partition counterpart of the level check; any count above zero marks the cube as
   * secondary for this level.
   */
  private boolean isLevelInSecondaryCubePartition(String cubeName){
    boolean isLevelInSecondaryPartition = false;
    String dimensionName = dim.getName();
    String schemaName = dbObject.getSchemaName();
    String levelName = dbObject.getObjectName();
    Connection conn = dbObject.getConnection();
    DBUtil dbUtil = DBUtil.getInstance(conn);
    Map<String,String> parameterValues = new HashMap<String,String>();
    parameterValues.put("cube_name", cubeName);
    parameterValues.put("dimension_name", dimensionName);
    parameterValues.put("partition_level_name", levelName);
    parameterValues.put("owner", schemaName);
    String sqlstr = 
              "SELECT COUNT(*) FROM ALL_CUBE_SUB_PARTITION_LEVELS CPL where CPL.OWNER = :owner "+
              "AND CPL.CUBE_NAME = :cube_name " + 
              " AND CPL.PARTITION_DIMENSION_NAME = :dimension_name "+
              "AND CPL.PARTITION_LEVEL_NAME = :partition_level_name";
              

    ResultSet rs = null;
    int count = 0;
    try
    {
      Connections.getInstance().lock(conn);
      rs = dbUtil.executeQuery(sqlstr, parameterValues);
      if (rs != null) {
        while (rs.next()==true) {
          count = rs.getInt(1);
          if(count > 0){
            isLevelInSecondaryPartition = true;
          }
        }
      }
    }
    catch (Exception e)
    {
      // logged; the query is treated as not matching
      Logger.getLogger(CubeLifeCycleInfo.class.getName()).log(Level.WARNING, e.getMessage(), e);
    }
    finally
    {
      DBUtil.closeResultSet(rs);
      Connections.getInstance().unlock(conn);
    }
    return isLevelInSecondaryPartition;
  }
}
