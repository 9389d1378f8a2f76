package oracle.olap.cube.model;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.ResultSet;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.actions.model.CascadeDeleteCubePartition;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.actions.model.CascadeDeleteRemovedHierarchyLevel;
import oracle.olap.actions.model.DependentCubeCalculatedMeasure;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.db.IdentifierElement;
import oracle.olap.syntax.CubePrecomputeDimension;
import oracle.olap.syntax.PrecomputeConditionSyntax;
import oracle.olap.syntax.SyntaxTree;
import oracle.olap.syntax.SyntaxVisitor;
import oracle.olapi.syntax.DimensionArgument;
import oracle.olapi.syntax.SymmetricCondition;
import oracle.olapi.syntax.SyntaxObject;

/**
 * This class manages all those transactional AW in which a dimension is used.
 */
public class DependentTransactionalCubes {

  /**
   * These values are passed to getCubePartitionDetails and set on the wrapper. They are compared
   * ignoring case.
   */
  public static final String LEVEL_CASCADE_DELETE_OBJECT_TYPE = "LEVEL";
  public static final String HIERARCHY_CASCADE_DELETE_OBJECT_TYPE = "DIM_HIERARCHY";
  public static final String HIERARCHY_LEVEL_CASCADE_DELETE_OBJECT_TYPE = "HIERARCHY_LEVEL";

  private CubeDimension dimension;
  /**
   * There is one shared instance for all callers. reset() must run before working on another
   * dimension, or cubes from the previous one remain.
   */
  private static DependentTransactionalCubes instance;
  
  private List<Cube> originalCubes;
  private List<Cube> updatedCubes;
  private List<Cube> updatedCubesWithHierLevelEdits; // used for generating DDL, including hierarchy level deletions

  
  private List<Cube> provisionalUpdatedCubes;
  /**
   * Cube names are filled by getCubePartitionDetails and read by the handle* methods.
   */
  private List<String> primaryPartitionCubeList = new ArrayList<String>();
  private List<String> secondaryPartitionCubeList = new ArrayList<String>();
  private OracleDatabaseImpl oracleDatabaseImpl;
  private List<CubeDDLStatements> multipleCubeObjectDDLStatements;
  private boolean isDimElementReferenced;
  /**
   * This holds the detail of the last cleared mapping, set by the removeDimensionalityMap*
   * methods.
   */
  private String removedCubeMapDetail;
  /**
   * The flag is cleared only by reset().
   */
  private boolean warnedUserOnHierLevelDelete = false;
  
  /**
   * Creates a new instance of DependentTransactionalCubes.
   */
  private DependentTransactionalCubes() {
    originalCubes = new ArrayList<Cube>();
    updatedCubes = new ArrayList<Cube>();
    provisionalUpdatedCubes = new ArrayList<Cube>();
    updatedCubesWithHierLevelEdits = new ArrayList<Cube>();
  }
  
  /**
   * Clears all loaded cubes and the references to the dimension and the database.
   */
  public void reset() {
    originalCubes.clear();
    updatedCubes.clear();
    provisionalUpdatedCubes.clear();
    updatedCubesWithHierLevelEdits.clear();
    // dimension and the database provider become null, so both setters must be called again before
    // loadMetadata. The partition lists are not cleared here; getCubePartitionDetails clears them
    // before each use.
    dimension = null;
    oracleDatabaseImpl = null;
    multipleCubeObjectDDLStatements = null;
    warnedUserOnHierLevelDelete = false;
  }
  
   /**
    * Singleton pattern to get existing instance or create a new one.
    * @return 
    */
  public  static DependentTransactionalCubes getInstance() {
    if (instance == null) {
      instance = new DependentTransactionalCubes();
    }
    return instance;
  }

  public void setDimension(CubeDimension dim) {
    this.dimension = dim;
  }
  
  public void setDatabaseProvider(OracleDatabaseImpl o) {
    oracleDatabaseImpl = o;
  }
  
  public boolean getWarnedUserOnHierLevelDelete() {
    return warnedUserOnHierLevelDelete;
  }
  
  public void setWarnedUserOnHierLevelDelete() {
    warnedUserOnHierLevelDelete = true;
  }
  
  /**
   * The Dimension OBject contains all such cubes names in which it is associated. This loads all
   * of those cubes into the 'originalCubes' list and a copy of each into the 'updatedCubes' list.
   * The copies are used for cascading changes(ex. cascade deletes).
   */
  public void loadMetadata() { 
    // setDimension and setDatabaseProvider must be called before this. loadCube reads both the
    // dimension's schema and the database provider.
    if (dimension.getDimensionCubeNames() != null) {
      List<String> names = dimension.getDimensionCubeNames();
      for (String cubeName : names) {
        // loadCube reports build errors and still returns the cube, so a partly built cube can be
        // added here.
        Cube cube = loadCube(cubeName);
        originalCubes.add(cube);
        // make a copy of it too
        Cube cube2 =  (Cube) DBUtil.makeTemporaryCopy(cube);
        // originalCubes and updatedCubes are appended together so that they share indexes.
        updatedCubes.add(cube2);
      }
    }
  }

  /**
   * Gets the original cube object for the cube specified.
   * @param cubeName
   * @return 
   */
  public Cube getOriginalCube(String cubeName) {
    // Names are compared ignoring case and the first match wins. Returns null when no cube
    // matches.
    Iterator<Cube> itr = originalCubes.iterator();
    Cube cube = null;
    while (itr.hasNext()) {
      Cube tempCube = itr.next();
      if ((tempCube.getName()).equalsIgnoreCase(cubeName)) {
        cube = tempCube;
        break;
      }
    }

    return cube;
  }
    
    public List<Cube> getOriginalCubes() {
        return originalCubes;
    }
    
    public List<Cube> getUpdatedCubes() {
        return updatedCubes;
    }
    
    public List<Cube> getUpdatedCubesWithHierLevelEdits() {
        return this.updatedCubesWithHierLevelEdits;
    }
    
    /**
     * Gets a cube for the cube specified. The copy of the cube is made and used in alterting.
     * @param cubeName
     * @return 
     */
    public Cube getUpdatedCube(String cubeName) {
        Iterator<Cube> itr = updatedCubes.iterator();
        Cube cube = null;
        while (itr.hasNext()) {
            Cube tempCube = itr.next();
            if ((tempCube.getName()).equalsIgnoreCase(cubeName)) {
                cube = tempCube;
                break;
            }
        }
        return cube;
    }
    
    /**
     * Get the temp/copy of updatedCube. A temp updated cube caters the changes done by
     * cascade delete. If user cancels, it does not affect the updatedCube, by discarding
     * these changes from the temp cubes.
     * @param cubeName
     * @return 
     */
    public Cube getProvisionalUpdatedCube(String cubeName) {
        // Returns null until a handle*Delete call has built the provisional copies.
        Cube cube = null;
        Iterator<Cube> itr = provisionalUpdatedCubes.iterator();

        while (itr.hasNext()) {
            Cube tempCube = itr.next();
              if ((tempCube.getName()).equalsIgnoreCase(cubeName)) {
                  cube = tempCube;
                  break;
              }  
        }
        return cube;
    }

    /***
     * Makes a copy of the updated cube list and keeps it as the provisional cubes.
     */
    private void initializeProvisionalCubes() {
        provisionalUpdatedCubes.clear();
        for (Cube cube : updatedCubes) {
            Cube provisionalCube = (Cube) DBUtil.makeTemporaryCopy(cube);
            provisionalUpdatedCubes.add(provisionalCube);
        }
    }

  /**
   * If user presses Delete in confirmation dialog, the temp cubes are now synchronized with
   * updated cubes.
   */
  private void synchUpdatedCubesUponConfirm() {
    // updatedCubes is replaced with fresh copies, so later provisional edits cannot change it.
    updatedCubes.clear();
    for (Cube cube : provisionalUpdatedCubes) {
      Cube newCube = (Cube) DBUtil.makeTemporaryCopy(cube);
      updatedCubes.add(newCube);
    }
  }
  
  /**
   * Initialize a separate list of updated cubes that is used during hierarchy level deletion.
   */
  private void initializeUpdatedCubesWithHierLevelEdits() {
    updatedCubesWithHierLevelEdits.clear();
    for (Cube cube : updatedCubes) {
      Cube newCube = (Cube) DBUtil.makeTemporaryCopy(cube);
      updatedCubesWithHierLevelEdits.add(newCube);
    }
  }
  
  private Cube loadCube(String cubeName) {
    Cube cube = new Cube();
    CubeBuilder cubeBuilder =  new CubeBuilder(oracleDatabaseImpl);
    cube.setName(cubeName);
    cube.setSchema(new Schema(dimension.getSchema().getName()));
    try {
      cubeBuilder.buildDetails(cube);
      cubeBuilder.buildProperties(cube);
    } catch (Exception e) {
      ExceptionHandler.handleException(e);
    }
    return cube;
  }
  
  /**
   * It does following operations for cubes:
   * 1. Find Dependent Derived Measures and remove them from the Cube copy.
   * 2. Find Dependent cube partitions and remove them from the cube copy.
   * 3. Remove the dimensionality mapping that references the level.
   * 4. This method also removes the level from the precompute condition.
   * @param levelName 
   * @return  CascadeDeleteDimensionWrapper 
   */
  public CascadeDeleteDimensionWrapper handleLevelDelete(String levelName) {
    // The provisional copies are rebuilt from updatedCubes on every call. Changes from an earlier
    // unconfirmed delete are dropped, and nothing reaches updatedCubes until confirmDelete.
    initializeProvisionalCubes(); // Every change in provisional cubes
    CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper =
            new CascadeDeleteDimensionWrapper(dimension);
    cascadeDeleteDimensionWrapper.setObjectType(LEVEL_CASCADE_DELETE_OBJECT_TYPE);

    // First of all find all cubes whose partitions reference the level
    getCubePartitionDetails(levelName, null, LEVEL_CASCADE_DELETE_OBJECT_TYPE);
    for (Cube cube : provisionalUpdatedCubes) {
      String cubeName = cube.getName();
      List<DependentCubeCalculatedMeasure> DependentCalculatedMeasures =
              removeDependentDerivedMeasures(cube, levelName);
      cascadeDeleteDimensionWrapper.addDependentCalculatedMeasures(DependentCalculatedMeasures);
      if (primaryPartitionCubeList.contains(cube.getName()) ||
          secondaryPartitionCubeList.contains(cube.getName())) {
        CubePartition[] partitions = cube.getPartitions();
        List<CubePartition> newPartitions = new ArrayList<CubePartition>();
        for (int i = 0; i < partitions.length; i++) {
          CubePartition partition = partitions[i];
          if (!levelName.equalsIgnoreCase(partition.getPartitionLevel())) {
            newPartitions.add(partition);
          } else {
            String newHierarchyName = partition.getPartitionHierarchy();
            String newLevelName = levelName;
            CascadeDeleteCubePartition cascadeDeleteCubePartition = new CascadeDeleteCubePartition(cubeName,
                    newHierarchyName, newLevelName);
            cascadeDeleteDimensionWrapper.addCubePartition(cascadeDeleteCubePartition);
          }
        }
        // When every partition was removed, removeAllPartitions is used instead of setting an
        // empty array.
        if (newPartitions.size() > 0) {
          cube.setPartitions(newPartitions.toArray(new CubePartition[0]));
        } else {
          cube.removeAllPartitions();
        }
      }

      // removedCubeMapDetail is a shared field set by the remove method. It only describes this
      // cube when the call returns true, so it must be read right here.
      boolean dimensionalityAffected = removeDimensionalityMapForLevel(cube, levelName);
      if (dimensionalityAffected) {
        cascadeDeleteDimensionWrapper.addCubeDimensionMapping(cubeName, removedCubeMapDetail);
      }

      // Only a level delete touches the precompute condition.
      this.removeDependentPrecomputeCondition(cube, levelName);
    }
    return cascadeDeleteDimensionWrapper;
  }

  /**
   * It does following operations for cubes:
   * 1. Find Dependent Derived Measures and remove them from the Cube copy.
   * 2. Find Dependent cube partitions and remove them from the cube copy.
   * 3. Remove the dimensionality mapping that references the hierarchy.
   * @param hierarchyName
     * @return  
   */
  public CascadeDeleteDimensionWrapper handleHierarchyDelete(String hierarchyName) {
    initializeProvisionalCubes();
    final CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper =
            new CascadeDeleteDimensionWrapper(dimension);
    cascadeDeleteDimensionWrapper.setObjectType(HIERARCHY_CASCADE_DELETE_OBJECT_TYPE);

    // First of all find all cubes whose partitions reference the hierarchy
    getCubePartitionDetails(hierarchyName, null, HIERARCHY_CASCADE_DELETE_OBJECT_TYPE);
    for (Cube cube : provisionalUpdatedCubes) {
      String cubeName = cube.getName();
      List<DependentCubeCalculatedMeasure> DependentCalculatedMeasures =
              removeDependentDerivedMeasures(cube, hierarchyName);
      cascadeDeleteDimensionWrapper.addDependentCalculatedMeasures(DependentCalculatedMeasures);
      if (primaryPartitionCubeList.contains(cube.getName()) ||
          secondaryPartitionCubeList.contains(cube.getName())) {
        CubePartition[] partitions = cube.getPartitions();
        List<CubePartition> newPartitions = new ArrayList<CubePartition>();
        for (int i = 0; i < partitions.length; i++) {
          CubePartition partition = partitions[i];
          if (!hierarchyName.equalsIgnoreCase(partition.getPartitionHierarchy())) {
            newPartitions.add(partition);
          } else {
            String newHierarchyName = hierarchyName;
            String newLevelName = partition.getPartitionLevel();
            CascadeDeleteCubePartition cascadeDeleteCubePartition = new CascadeDeleteCubePartition(cubeName,
                    newHierarchyName, newLevelName);
            cascadeDeleteDimensionWrapper.addCubePartition(cascadeDeleteCubePartition);
          }
        }
        if (newPartitions.size() > 0) {
          cube.setPartitions(newPartitions.toArray(new CubePartition[0]));
        } else {
          cube.removeAllPartitions();
        }
      }

      boolean dimensionalityAffected = removeDimensionalityMapForHierarchy(cube, hierarchyName);
      if (dimensionalityAffected) {
        cascadeDeleteDimensionWrapper.addCubeDimensionMapping(cubeName, removedCubeMapDetail);
      }

    }
    return cascadeDeleteDimensionWrapper;
  }

  /**
   * It does following operations for cubes:
   * 1. Find Dependent cube partitions and remove them from the cube copy.
   * 2. Remove the dimensionality mapping that references the hierarchy level.
   * @param hierarchyName
   * @param levelName 
   * @return  CascadeDeleteDimensionWrapper
   */
  public CascadeDeleteDimensionWrapper handleHierarchyLevelDelete(String hierarchyName,
          String levelName) {
    // This method does not initialize updatedCubesWithHierLevelEdits; the caller must.
    // getCubeDDLStatements initializes once, so edits for several removed levels build up on the
    // same copies. getAllRemovedHierarchyLevelDetails reinitializes before each call, so each
    // level is judged against the unedited updated cubes.
    getCubePartitionDetails(hierarchyName, levelName, HIERARCHY_LEVEL_CASCADE_DELETE_OBJECT_TYPE);
    final CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper =
            new CascadeDeleteDimensionWrapper(dimension);
    for (Cube cube : updatedCubesWithHierLevelEdits) {
      String cubeName = cube.getName();
      
      // Note that during editing of hierarchy level (remove level from hierarchy) 
      // dependent derived measures are not removed automatically. 
      
      if (primaryPartitionCubeList.contains(cube.getName()) || 
          secondaryPartitionCubeList.contains(cube.getName())) {
        CubePartition[] partitions = cube.getPartitions();
        List<CubePartition> newPartitions = new ArrayList<CubePartition>();
        for (int i = 0; i < partitions.length; i++) {
          CubePartition partition = partitions[i];
          String hName = partition.getPartitionHierarchy();
          String lName = partition.getPartitionLevel();
          boolean isRemoved = false;
          if (hierarchyName.equalsIgnoreCase(hName) && levelName.equalsIgnoreCase(lName)) {
            isRemoved = true;
          }
          if (!isRemoved) {
            newPartitions.add(partition);
          } else {
            CascadeDeleteCubePartition cascadeDeleteCubePartition = new CascadeDeleteCubePartition(cubeName,
                    hName, lName);
            cascadeDeleteDimensionWrapper.addCubePartition(cascadeDeleteCubePartition);
          }
        }
        if (newPartitions.size() > 0) {
          cube.setPartitions(newPartitions.toArray(new CubePartition[0]));
        } else {
          cube.removeAllPartitions();
        }
      }

      boolean dimensionalityAffected = removeDimensionalityMapForHierarchyLevel(cube, hierarchyName, 
                                                                                levelName);
      if (dimensionalityAffected) {
        cascadeDeleteDimensionWrapper.addCubeDimensionMapping(cubeName, removedCubeMapDetail);
      }
 
    }
    return cascadeDeleteDimensionWrapper;
  }  
  
  /**
   * This method is called to get all removed hierarchy level details.
   * @param removedHierLevels
   * @return  CascadeDeleteDimensionWrapper
   */
  public CascadeDeleteDimensionWrapper getAllRemovedHierarchyLevelDetails( 
    List<CascadeDeleteRemovedHierarchyLevel> removedHierLevels) {
    final CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper =
        new CascadeDeleteDimensionWrapper(dimension);   
    for (CascadeDeleteRemovedHierarchyLevel removedHierLevel : removedHierLevels) {
      String hierarchyName = removedHierLevel.getHierarchyName();
      String levelName = removedHierLevel.getLevelName();
      
      // Initialize the updated cubes with hierarchy level edits
      initializeUpdatedCubesWithHierLevelEdits();
      
      final CascadeDeleteDimensionWrapper  singleRmvdHierDetails = 
          handleHierarchyLevelDelete(hierarchyName, levelName);
      
      // now add each of these details to arg cascadeDeleteDimensionWrapper
      cascadeDeleteDimensionWrapper.addCubeDimensionMappings(
        singleRmvdHierDetails.getCubeDimensionMappingList());
   
      cascadeDeleteDimensionWrapper.addCubePartitions(
        singleRmvdHierDetails.getCubePartitions()); 
  
      // handleHierarchyLevelDelete never sets dependent measures on its wrapper.
      cascadeDeleteDimensionWrapper.addDependentCalculatedMeasures(
        singleRmvdHierDetails.getDependentCalculatedMeasures()); 
    }
 
    return cascadeDeleteDimensionWrapper;
  }  
  
  /**
   * If user presses Delete in confirmation dialog, the temp cubes are now synchronized with 
   * updated cubes.
   */
  public void confirmDelete() {
    // Until this is called, the results of handleLevelDelete or handleHierarchyDelete exist only
    // in the provisional copies.
    synchUpdatedCubesUponConfirm();
  }
  
  /**
   * Returns true if there are updates in cube classes.
   * @param objects1
   * @param objects2
   * @return 
   */
  public boolean areUpdatedCubes(SystemObject objects1, SystemObject objects2) {
    boolean bool = false;
    // With no cubes loaded this returns false without generating any DDL.
    if (originalCubes.size() > 0) {
      List<CubeDDLStatements> multipleCubeObjectDDLStatements = getCubeDDLStatements(objects1, objects2);
      Iterator<CubeDDLStatements> itr = multipleCubeObjectDDLStatements.iterator();
      while (itr.hasNext()) {
        CubeDDLStatements cubeDDLs = itr.next();
        // A null or empty statement collection means that cube has no change.
        if ((cubeDDLs.getCubeDDLs() != null) && (cubeDDLs.getCubeDDLs().size() > 0)) {
          bool = true;
          break;
        }
      }
    }
    return bool;
  }
  
  /**
   * This method is used by {@link #areUpdatedCubes(SystemObject, SystemObject)} to compare the 
   * 2 system objects.
   * @param objects1
   * @param objects2
   * @return 
   */
  public List<CubeDDLStatements> getCubeDDLStatements(SystemObject objects1, SystemObject objects2) {
    // Create new list of cubes with hier level edits whether saving edits 
    // or getting SQL for hierarchy level deletions. Make sure this list is 
    // initialized as part of handleHierarchyLevelDelete
    initializeUpdatedCubesWithHierLevelEdits();
    
    // If there are hierarchy levels removed in the updated dimension, we
    // must handle deleting the hierarchy levels, including checking for
    // partitions and dimensionality mappings.
    List<CascadeDeleteRemovedHierarchyLevel> removedHierLevels = this.getRemovedLevelsFromHierarchy(
      objects1, objects2);
    // Each removed level is applied in turn to the same copies, so the DDL covers all removals
    // together.
    if (removedHierLevels.size() > 0) {
      for (CascadeDeleteRemovedHierarchyLevel removedHierLevel : removedHierLevels) {
        this.handleHierarchyLevelDelete(removedHierLevel.getHierarchyName(), 
          removedHierLevel.getLevelName());
      }
    }
    
    // DDL is built from updatedCubesWithHierLevelEdits, which are copies of updatedCubes plus any
    // hierarchy level edits.
    multipleCubeObjectDDLStatements = generateDDLStatements();
    
    return multipleCubeObjectDDLStatements;
  }
  
  /**
   * This method is used for ddl generation with hier level edits 
   * when there are no hierarchy level edits.
   * @return 
   */
  public List<CubeDDLStatements> getCubeDDLStatementsNoHierLevel() {
    // Create new list of cubes with hier level edits whether saving edits 
    // or getting SQL for hierarchy level deletions.
    initializeUpdatedCubesWithHierLevelEdits();
    
    multipleCubeObjectDDLStatements = generateDDLStatements();
    
    return multipleCubeObjectDDLStatements;
  } 
  
  private List<CubeDDLStatements> generateDDLStatements() {
    // The loop pairs cubes by position: index i in originalCubes, updatedCubes and
    // updatedCubesWithHierLevelEdits must be the same cube. This holds because each copy list is
    // rebuilt by iterating its source in order. For example, the copy at index 1 is diffed against
    // the original at index 1. Adding to, removing from or reordering one list alone would diff
    // unrelated cubes.
    final int updatedSize = updatedCubes.size();
    DDLGenerator gen = oracleDatabaseImpl.getDDLGenerator();
    multipleCubeObjectDDLStatements = new ArrayList<CubeDDLStatements>();
    for (int i = 0; i < updatedSize; i++) {
      Cube originalCube = originalCubes.get(i);
      Cube cube2 = updatedCubesWithHierLevelEdits.get(i);
      // The diff runs from the original to the edited copy, so the statements turn the stored cube
      // into the edited one.
      final ResultSet diff = oracleDatabaseImpl.getDiffEngine().diff(originalCube, cube2).getResult();
      final Collection statements = gen.getUpdateDDL(new DDLOptions(), diff).getStatements();
      final CubeDDLStatements cubeDDLStatement = new CubeDDLStatements(originalCube, cube2,
              statements);
      multipleCubeObjectDDLStatements.add(cubeDDLStatement);
    }
    return multipleCubeObjectDDLStatements;
  }
  
  /**
   * Finds partition details in all the dependent cubes and stores them into: 
   * 1.  primaryPartitionCube list
   * 2.  secondaryPartitionCube list
   * primaryPartitionCube has those cubes whose first partition matched the deleted object. 
   * Secondary partion cube has those cubes in which a later partition matched the deleted object.
   * @param objectName
   * @param secondaryName 
   * @param objectType 
  */
  private void getCubePartitionDetails(String objectName, String secondaryName, 
          String objectType) {
    // Both name lists are fields that the handle* methods read right after this call. They are
    // cleared on every call, so they always describe only the latest deleted object.
    primaryPartitionCubeList.clear();
    secondaryPartitionCubeList.clear();
    // Partitions are read from the original cubes, but the handle* methods edit partitions on
    // their working copies.
    Iterator<Cube> iterator = originalCubes.iterator();
    while (iterator.hasNext()) {
      Cube cube = iterator.next();
      // Only cubes partitioned on this dimension are considered.
      if (cube.getPartitionDimensionName() != null && 
          cube.getPartitionDimensionName().length() > 0) {
        String pDname = cube.getPartitionDimensionName();
        if (dimension.getName().equalsIgnoreCase(pDname)) {
          CubePartition[] partitions = cube.getPartitions();
          // Only the first element of the partitions array counts as the primary partition. The
          // flag turns false after the first element whether or not it matched. For example, with
          // partitions [YEAR, QUARTER], deleting QUARTER puts the cube in the secondary list only.
          boolean isPrimaryPartition = true;
          for (int i = 0; i < partitions.length; i++) {
            CubePartition partition = partitions[i];
            if (objectType.equalsIgnoreCase(LEVEL_CASCADE_DELETE_OBJECT_TYPE)) {
              if (partition.getPartitionLevel().equalsIgnoreCase(objectName)) {
                if (isPrimaryPartition) {
                  primaryPartitionCubeList.add(cube.getName());
                } else {
                  // A cube enters the secondary list at most once even if several later partitions
                  // match. Only index 0 can add it to the primary list.
                  if (!secondaryPartitionCubeList.contains(cube.getName())) {
                    secondaryPartitionCubeList.add(cube.getName());
                  }
                }
              }
              isPrimaryPartition = false;
            } else if (objectType.equalsIgnoreCase(HIERARCHY_CASCADE_DELETE_OBJECT_TYPE)) {
              if (partition.getPartitionHierarchy().equalsIgnoreCase(objectName)) {
                if (isPrimaryPartition) {
                  primaryPartitionCubeList.add(cube.getName());
                } else {
                  if (!secondaryPartitionCubeList.contains(cube.getName())) {
                    secondaryPartitionCubeList.add(cube.getName());
                  }
                }
              }
              isPrimaryPartition = false;
            } else {
              String partitionHName = partition.getPartitionHierarchy();
              String partitionLevelName = partition.getPartitionLevel();
              if (partitionHName.equalsIgnoreCase(objectName) && 
                      partitionLevelName.equalsIgnoreCase(secondaryName)) {
                if (isPrimaryPartition) {
                  primaryPartitionCubeList.add(cube.getName());
                } else {
                  if (!secondaryPartitionCubeList.contains(cube.getName())) {
                    secondaryPartitionCubeList.add(cube.getName());
                  }
                }
              }
              isPrimaryPartition = false;
            }
          }
        }
      }
    }
  }

    /**
     * This method removes dependent CMs from cube copy. This cube is used as temp for holding 
     * changes (as the mainly updated cubes are not affected on cancelling). Hence no need
     * to make them back again.
     * @param cube 
     * @param objectName
     * @return  
     */
  private List<DependentCubeCalculatedMeasure> removeDependentDerivedMeasures(Cube cube, 
          String objectName) {
    CubeCalculatedMeasure[] measures = cube.getCalculatedMeasures();
    List<CubeCalculatedMeasure> dependentCMs = new ArrayList<CubeCalculatedMeasure>();
    List<DependentCubeCalculatedMeasure> dependentCubeCMs = 
            new ArrayList<DependentCubeCalculatedMeasure>();

    for (CubeCalculatedMeasure cm : measures) {
      // Each measure expression is parsed before it is checked for a reference.
      SyntaxObject so = SyntaxObject.fromSyntax(cm.getMeasureExpression(), null);
      if (isDimReferenced(so, dimension.getName(), objectName)) {
        dependentCMs.add(cm);
        DependentCubeCalculatedMeasure dependentCubeCM = new DependentCubeCalculatedMeasure(cube.
                getName(), cm.getName(), cm.getMeasureExpression());
        dependentCubeCMs.add(dependentCubeCM);
      }
    }
    // Removal happens in a second pass, so the first pass walks the measures array as returned,
    // before any change.
    for (CubeCalculatedMeasure cm : dependentCMs) {
      cube.removeCalculatedMeasure(cm);
    }
    return dependentCubeCMs;
  }


  private boolean isDimReferenced(SyntaxObject so, final String dimensionName, 
          final String objectName) {
    // The anonymous visitor cannot assign a local variable, so the result goes through this field.
    // It must be reset on every call, or a hit from an earlier measure would mark later measures
    // as dependent.
    isDimElementReferenced = false;
    try {
      SyntaxTree.Traverse(so, new SyntaxVisitor() {
        public void visit(SyntaxObject arg0) throws SQLException {
          if (arg0 instanceof DimensionArgument) {
            String dimArgText = arg0.toSyntax();
            IdentifierElement identifier = new IdentifierElement(dimArgText);
            // In a three-part argument the dimension is the second part and the object is the
            // third. In a two-part argument they are the first and second parts. For example,
            // "X.TIME.YEAR" and "TIME.YEAR" both match dimension TIME and object YEAR. Arguments
            // with any other part count never match.
            if (identifier.getCount() == 3) {
              String dimName = identifier.getSecond();
              String levelName = identifier.getThird();
              if (dimensionName.equalsIgnoreCase(dimName) && objectName.equalsIgnoreCase(levelName)) {
                isDimElementReferenced = true;
              }
            } else if (identifier.getCount() == 2) {
              String dimName = identifier.getFirst();
              String levelName = identifier.getSecond();
              if (dimensionName.equalsIgnoreCase(dimName) && objectName.equalsIgnoreCase(levelName)) {
                isDimElementReferenced = true;
              }
            }
          }
        }
      });
    } catch (SQLException e) {
    }
    return isDimElementReferenced;
  }
  
  
   /**
    * This method removes dimensionality mapping from cube copy. This cube is used as temp for
    * holding changes (as the mainly updated cubes are not affected on cancelling). Hence no need to
    * make them back again.
    * @param cube 
    * @param levelName
    * @return  
    */
  private boolean removeDimensionalityMapForLevel(Cube cube, String levelName) {
    boolean affected = false;
    CubeDimensionality[] dimensionalities = cube.getDimensions();
    if (dimensionalities != null) {
      Iterator<CubeDimensionality> iterator = Arrays.asList(dimensionalities).iterator();
      while (iterator.hasNext()) {
        CubeDimensionality cubeDimensionality = iterator.next();
        String dimName = cubeDimensionality.getDimensionalityName();
        if (dimension.getName().equalsIgnoreCase(dimName)) {
          String mappedDimensionDetailsString = cubeDimensionality.getMappedDimension();
          if (mappedDimensionDetailsString != null) {
            IdentifierElement identifierElement = new IdentifierElement(mappedDimensionDetailsString);

            // A mapped dimension has three or four parts, and the level is always the last part.
            // The recorded detail is the part before the hierarchy plus the level. For example,
            // "D.H.L" gives "D.L" and "S.D.H.L" gives "D.L".
            if (identifierElement.getCount() == 3) {
              String levelNameStr = identifierElement.getThird();
              if (levelName.equalsIgnoreCase(levelNameStr)) {
                // The mapping is cleared but the dimensionality itself stays, so the cube keeps
                // the dimension.
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getFirst() + "." + 
                        identifierElement.getThird();
                // Only the first matching dimensionality in a cube is cleared.
                break;
              }
            } else if (identifierElement.getCount() == 4) {
              String levelNameStr = identifierElement.getFourth();
              if (levelName.equalsIgnoreCase(levelNameStr)) {
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getSecond() + "." + 
                        identifierElement.getFourth();
                break;
              }
            }
          }
        }
      }
    }
    return affected;
  }
  
  /**
   * This method removes dimensionality mapping for removed hierarchy from cube copy.
   * This cube is used as temp for holding changes (as the mainly updated cubes are not affected 
   * on cancelling). Hence no need to make them back again.
   * @param cube 
   * @param hierarchyName
   * @return  
   */
  private boolean removeDimensionalityMapForHierarchy(Cube cube, String hierarchyName) {
    boolean affected = false;
    CubeDimensionality[] dimensionalities = cube.getDimensions();
    if (dimensionalities != null) {
      Iterator<CubeDimensionality> iterator = Arrays.asList(dimensionalities).iterator();
      while (iterator.hasNext()) {
        CubeDimensionality cubeDimensionality = iterator.next();
        String dimName = cubeDimensionality.getDimensionalityName();
        if (dimension.getName().equalsIgnoreCase(dimName)) {
          String mappedDimensionDetailsString = cubeDimensionality.getMappedDimension();
          if (mappedDimensionDetailsString != null) {
            IdentifierElement identifierElement = new IdentifierElement(mappedDimensionDetailsString);
            // The hierarchy is the second of three parts or the third of four parts.
            if (identifierElement.getCount() == 3) {
              String hierarchyNameStr = identifierElement.getSecond();
              if (hierarchyName.equalsIgnoreCase(hierarchyNameStr)) {
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getFirst() + "." + 
                        identifierElement.getThird();
                break;
              }
            } else if (identifierElement.getCount() == 4) {
              String hierarchyNameStr = identifierElement.getThird();
              if (hierarchyName.equalsIgnoreCase(hierarchyNameStr)) {
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getSecond() + "." + 
                        identifierElement.getFourth();
                break;
              }
            }
          }
        }
      }
    }
    return affected;
  }
  
  /**
   * This method removes dimensionality mapping for removed hierarchy level from cube copy.
   * This cube is used as temp for holding changes (as the mainly updated cubes are not affected 
   * on cancelling). Hence no need to make them back again.
   * @param cube 
   * @param hierarchyName
   * @param levelName
   * @return  
   */
  private boolean removeDimensionalityMapForHierarchyLevel(Cube cube, String hierarchyName, 
                                                            String levelName) {
    boolean affected = false;
    CubeDimensionality[] dimensionalities = cube.getDimensions();
    if (dimensionalities != null) {
      Iterator<CubeDimensionality> iterator = Arrays.asList(dimensionalities).iterator();
      while (iterator.hasNext()) {
        CubeDimensionality cubeDimensionality = iterator.next();
        String dimName = cubeDimensionality.getDimensionalityName();
        if (dimension.getName().equalsIgnoreCase(dimName)) {
          String mappedDimensionDetailsString = cubeDimensionality.getMappedDimension();
          if (mappedDimensionDetailsString != null) {
            IdentifierElement identifierElement = new IdentifierElement(mappedDimensionDetailsString);
            if (identifierElement.getCount() == 3) {
              String hierarchyNameStr = identifierElement.getSecond();
              String levelNameStr = identifierElement.getThird();
               
              // Both the hierarchy and the level must match. Here the recorded detail is hierarchy
              // plus level, for example "D.H.L" gives "H.L".
              if (hierarchyName.equalsIgnoreCase(hierarchyNameStr) && 
                  levelName.equalsIgnoreCase(levelNameStr)) {
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getSecond() + "." + 
                  identifierElement.getThird();
                break;
              }
            } else if (identifierElement.getCount() == 4) {
              String hierarchyNameStr = identifierElement.getThird();
              String levelNameStr = identifierElement.getFourth();
              if (hierarchyName.equalsIgnoreCase(hierarchyNameStr) && 
                  levelName.equalsIgnoreCase(levelNameStr)) {
                cubeDimensionality.setMappedDimension(null);
                cubeDimensionality.setMapExpression("");
                cubeDimensionality.setMapJoinCondition(null);
                affected = true;
                removedCubeMapDetail = identifierElement.getThird() + "." + 
                  identifierElement.getFourth();
                break;
              } 
            }
          }
        }
      }
    }
    return affected;
  }  
  
  /**
   * Removes the level from the precompute levels of the updated dimension in the
   * precompute condition.
     * @param cube 
     * @param levelName  
     */
  private void removeDependentPrecomputeCondition(Cube cube, String levelName) {
    String precomputeCondition = cube.getPrecomputeCondition();
    if (precomputeCondition != null) {
      SyntaxObject so = SyntaxObject.fromSyntax(precomputeCondition, null);
      // Only a SymmetricCondition is rewritten. Any other precompute condition is left on the cube
      // unchanged.
      if (so != null && so instanceof SymmetricCondition) {
      Map<String, CubeDimension> dimensionNameToDimension = new HashMap<String, CubeDimension>();
      CubeDimensionality[] cubeDimensionalities = cube.getDimensions();
      for (CubeDimensionality cubeDimensionality : cubeDimensionalities) {
        String dimName = cubeDimensionality.getName();
          CubeDimension cd = null;
          // The dimension being edited is used from memory so its current levels are reflected.
          // All other dimensions are read back from the database.
          if (dimName.equalsIgnoreCase(dimension.getName())) { // the updated dimension
            cd = dimension;
          } else {
            cd = loadDimension(cubeDimensionality.getName());
          }
          dimensionNameToDimension.put(cubeDimensionality.getName(), cd);
      }
      Map<String, Object> precomputeConditionObject = null;
      precomputeConditionObject = PrecomputeConditionSyntax.getInstance().
              fromSyntax(cube, dimensionNameToDimension, precomputeCondition);
      List<CubePrecomputeDimension> cubePrecomputeDimensionList = 
              (List<CubePrecomputeDimension>) precomputeConditionObject.
              get("CUBE_PRECOMPUTE_DIMENSIONS_KEY");
      String deletedLevelName = levelName;
      String deletedDimName = dimension.getName();
      
        for (CubePrecomputeDimension cpd : cubePrecomputeDimensionList) {
          String dimName = cpd.getName();
          if (dimName.equalsIgnoreCase(deletedDimName)) {
            List<CubeDimensionLevel> levels = cpd.getPrecomputeLevels();
            List<CubeDimensionLevel> newLevels = new ArrayList<CubeDimensionLevel>();
            for (CubeDimensionLevel level : levels) {
              if (!level.getName().equalsIgnoreCase(deletedLevelName)) {
                newLevels.add(level);
              }
            }
            cpd.setPrecomputeLevels(newLevels);
            // Only the first precompute entry for the deleted dimension is filtered. Levels are
            // matched by name, ignoring case.
            break;
          }
        }
      String newPrecomputeCondition = 
              PrecomputeConditionSyntax.getInstance().toSyntax(cube, dimensionNameToDimension, 
              precomputeConditionObject);
      cube.setPrecomputeCondition(newPrecomputeCondition);
      }
    }
  }
  
  /**
   * Build errors are ignored, so the dimension returned may be only partly filled.
   */
  private CubeDimension loadDimension(String dimensionName) {
    CubeDimension cubeDimension = new CubeDimension();
    CubeDimensionBuilder builder = new CubeDimensionBuilder(oracleDatabaseImpl);
    cubeDimension.setName(dimensionName);
    cubeDimension.setSchema(new Schema(dimension.getSchema().getName()));
    try {
      builder.buildProperties(cubeDimension);
      builder.buildDetails(cubeDimension);   
    } catch (Exception e) {
    }
    return cubeDimension;
  }

  /**
   * Returns a list of removed hierarchy levels, for each level in each hierarchy in mainDimension that
   * does not exist in tempDimension.  
   * The hierarchy level name in mainDimension is needed for comparison to
   * the hierarchy levels in tempDimension. 
   * @param mainSystemObject
   * @param tempSystemObject
   * @return List&lt;CascadeDeleteRemovedHierarchyLevel> 
   */
  public List<CascadeDeleteRemovedHierarchyLevel> getRemovedLevelsFromHierarchy(SystemObject mainSystemObject,
      SystemObject tempSystemObject) {
    List<CascadeDeleteRemovedHierarchyLevel> removedHierLevels = 
      new ArrayList<CascadeDeleteRemovedHierarchyLevel>();
    CubeDimension mainDimension = (CubeDimension)mainSystemObject;
    CubeDimension tempDimension = (CubeDimension)tempSystemObject; 
    CubeDimensionHierarchy[] mainHierarchies = mainDimension.getHierarchies();
    CubeDimensionHierarchy[] tempHierarchies = tempDimension.getHierarchies();
    CubeDimensionLevel[] tempLevels = tempDimension.getLevels();
    // If either side has no hierarchies, nothing is reported as removed.
    if ((mainHierarchies == null || mainHierarchies.length <= 0) || 
        (tempHierarchies == null || tempHierarchies.length <= 0)) {
      return removedHierLevels; // empty
    }
    for (CubeDimensionHierarchy mainHierarchy : mainHierarchies) {
      // only process hierarchies of type level
      if (mainHierarchy.getHierarchyLevelType()) {
        String hierName = mainHierarchy.getName();
        for (CubeDimensionHierarchy tempHierarchy : tempHierarchies) {
          // only process hierarchies of type level
          if (tempHierarchy.getHierarchyLevelType()) {
            // Matching on the original hierarchy name lets a renamed hierarchy still pair with its
            // stored counterpart.
            String origHierName = tempHierarchy.getOriginalHierarchyName();
            // Only need to analyze hierarchies that exist in both the original and updated 
            // hierarchies.
            if (origHierName.equalsIgnoreCase(hierName)) {
              CubeDimensionHierarchyLevel[] mainHierLevels = mainHierarchy.getHierarchyLevels();
              CubeDimensionHierarchyLevel[] tempHierLevels = tempHierarchy.getHierarchyLevels();
              // Compare the main hierarchy level names to the updated (temp) hierarchy level 
              // names to see which hierarchy levels have been removed. Note that the main 
              // hierarchy level name may be different than the updated hierarchy level name.
              for (CubeDimensionHierarchyLevel mainHL : mainHierLevels) {
                String mainLevelName = mainHL.getLevelName();
                // Levels deleted from the dimension itself are skipped
                
                // compare the main hierarchy level to the updated dimension levels
                if (isLevelInUpdatedDimension(mainLevelName, tempLevels)) {
                  boolean foundKey = false;
                  // if key not found then the main hierarchy level was removed from this hierarchy
                  for (CubeDimensionHierarchyLevel tempHL : tempHierLevels) {
                    CubeDimensionLevel tempDL = tempHL.getLevel();
                    String tempLevelName =
                            (tempDL != null) ? tempDL.getOriginalLevelName() :  tempHL.getLevelName();
                    if (tempLevelName.equalsIgnoreCase(mainLevelName)) {
                      foundKey = true;
                      break;
                    }
                  }
                  if (!foundKey) {
                    CascadeDeleteRemovedHierarchyLevel removedHierLevel =
                      new CascadeDeleteRemovedHierarchyLevel(origHierName, mainLevelName);
                    removedHierLevels.add(removedHierLevel);
                  }
                }
              } 
            }
          }  
        }
      }
    }
    
    return removedHierLevels;
    
  }
  
  /**
   * Checks whether or not the specified level name is in the dimension (using
   * the original names of the dimensionLevels). 
   * @param levelName
   * @param dimensionLevels
   * @return boolean
   */
  private boolean isLevelInUpdatedDimension(String levelName, CubeDimensionLevel[] dimensionLevels) {
    boolean foundKey = false;
    
    for (CubeDimensionLevel tempLevel : dimensionLevels) {
      // Original level names are compared, so a level that was only renamed still counts as
      // present.
      String tempLevelName = tempLevel.getOriginalLevelName();
      if (tempLevelName.equalsIgnoreCase(levelName)) {
        foundKey = true;
        break;
      }
    }
    
    return foundKey;
  }
    
}
