package oracle.olap.cube.panels;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.metadata.PartitionHierarchyLevel;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.ui.GroupCheckBoxSelection;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionConstructModelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelMetadataHelper;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;

/**
 * This class implements the partition model interfaces found in
 * oracle.olap.cube.partition.model. Its main function is to load the
 * metadata used by the cube build task group's partition panels.  It assumes
 * the cube already contains the relevant metadata and a reference to the cube's
 * organized dimension lists.
 */
public class PartitionDimensionMetadataLoader
    implements PartitionHierarchyLevelMetadataHelper,
               PartitionHierarchyLevelHelper,
               PartitionConstructModelHelper {

  private oracle.olap.cube.model.Cube cube;
  // organized lists of cube dimensions, passed to cube.getDimensions(Object)
  private Object allDimensionListObject; 
  
  /**
   * Constructor. Users of this class must pass in a reference to the "Cube" instance
   * (see oracle.olap.cube.model.Cube) being edited, along with a reference to
   * all the organized dimensions found in that cube.
   *  
   * @param cube                     reference to the cube instance being edited
   * @param allDimensionListObject   object representing the cube dimension objects in the cube
   */
  public PartitionDimensionMetadataLoader(oracle.olap.cube.model.Cube cube, Object allDimensionListObject) {
    this.cube = cube;
    this.allDimensionListObject = allDimensionListObject;
  }
  
  
  /**
   * Wraps each PartitionHierarchyLevel in a HierarchyLevelWrapper.
   */
  @Override
  public List<HierarchyLevelWrapper> buildHierarchyLevelWrapperFromPartitionHierarchyLevel(List<PartitionHierarchyLevel> plList) {
    // The three conversions keep input order one for one, and an empty input list gives an empty
    // list.
    List<HierarchyLevelWrapper> retList = new ArrayList<HierarchyLevelWrapper>();
    for (PartitionHierarchyLevel pl : plList) 
      retList.add(new HierarchyLevelWrapper(pl));
    return retList;
  }
  

  /**
   * Extracts the PartitionHierarchyLevel from each HierarchyLevelWrapper.
   */
  @Override
  public List<PartitionHierarchyLevel> buildPartitionHierarchyLevelFromHierarchyLevelWrapper(List<HierarchyLevelWrapper> wlList) {
    List<PartitionHierarchyLevel> retList = new ArrayList<PartitionHierarchyLevel>();
    for (HierarchyLevelWrapper wl : wlList) 
      retList.add(wl.getPartitionHierarchyLevel());
    return retList;
  }
  
  
  /**
   * Builds a GroupCheckBoxSelection (hierarchy name, level name) for each PartitionHierarchyLevel.
   */
  @Override
  public List<GroupCheckBoxSelection> buildGroupCheckBoxSelectionFromPartitionHierarchyLevel(List<PartitionHierarchyLevel> plList) {
    List<GroupCheckBoxSelection> retList = new ArrayList<GroupCheckBoxSelection>();
    for (PartitionHierarchyLevel pl : plList) 
      retList.add(new GroupCheckBoxSelection(pl.getHierarchyName(), pl.getLevelName()));
    return retList;
    
  }

  /**
   * Load all the organized dimensions from the Cube instance <code>cube</code> into a simple list.
   * 
   * Design panels in the cube builder use the <code>Dimension</code>,
   * <code>DimensionHierarchy</code> and <code>DimensionLevel</code> classes from the package
   * oracle.olap.app.olapmetadata.  This method converts the <code>CubeDimension</code> objects found
   * in the cube to these other classes.
   */
  public List<Dimension> getDimensions() {
    List<Dimension> dimensionList = new ArrayList<Dimension>();
    
    // create a Dimension instance for every dimension in the cube
    CubeDimension[] dimList = cube.getDimensions(allDimensionListObject);
    // One Dimension is built per cube dimension, in the cube's order, and each is rebuilt by name
    // through getDimension.
    for (CubeDimension cd : dimList ) 
      dimensionList.add(getDimension(cd.getName()));

    return dimensionList;
  }

  
  /**
   * Returns an instance of object <code>Dimension</code> from package oracle.olap.app.olapmetadata.
   * It is built from the information in the oracle.olap.cube.model.Cube instance <code>cube</code>,
   * which is the instance of the cube currently being edited by the user. 
   * 
   * Dimension, DimensionHierarchy and DimensionLevel are used by cube build guis for convenience.
   * This method maps data in CubeDimension, CubeDimensionHierarchy and CubeDimensionHierarchyLevel
   * objects to this infrastructure.
   */
  public Dimension getDimension(String dimensionName) {
    // Each call builds a new Dimension from the current cube state and nothing is cached, so every
    // name-based method below rebuilds it on each call.
    Dimension dim = null;
    
    // A null name yields a null Dimension, and the name-based methods below call methods on the
    // result directly, so they need a non-null dimensionName.
    if (dimensionName == null) return dim;
      
    // get a particular dimension for this cube
    CubeDimension cubeDim = cube.findDimension(allDimensionListObject, dimensionName);

      // create an instance of the dimension used by the cube build library.
      // Each dimension will have an array of hierarchies, each hierarchy will have
      // an array of hierarchy levels
      dim = new Dimension(
        new Schema(cube.getSchema().getName())          // schema name
        ,cube.getAnalyticWorkspace()                    // analytic workspace name
        ,cubeDim.getName()                              // dimension name
        ,cubeDim.getDescription()                       // dimension description
        ,cubeDim.getDimensionType()                     // dimension type
        ,""                                             // owner  
        );

      for (CubeDimensionHierarchy cdh : cubeDim.getHierarchies()) { 

        // Every hierarchy is registered with the type "LEVEL", whatever kind of hierarchy it is in
        // the cube.
        dim.addDimensionHierarchy(cdh.getName(), cdh.getDescription(), "LEVEL").setETViewName(cdh.getViewName());

        // get array of hierarchy levels. Each level's name points to a dimensional level
        for (CubeDimensionHierarchyLevel cdhl : cdh.getHierarchyLevels()) {
          DimensionHierarchy dh = null;
          DimensionLevel dl = null;

          // find the hierarchy within the dimension 
          dh = dim.findHierarchy(cdh.getName());

          // check if level exists within the dimension
          String levelName = cdhl.getLevelName();
          String desc = cdhl.getDescription();
          // Levels are looked up by name across the whole dimension, so a level used by several
          // hierarchies becomes one shared DimensionLevel. Its description comes from the first
          // hierarchy level that created it, and desc from later ones is ignored.
          if (dim.findLevel(levelName) == null) {
            dl = dim.addDimensionLevel(levelName, desc);
          }
          else {
            dl = dim.findLevel(levelName);
          }

          // Levels are appended in the order the cube returns them. The depth and level-name
          // methods below rely on that order running from top to bottom.
          dh.addHierarchyLevel(dl, dl.getDescription(), 0);
          
        }  // for (CubeDimensionHierarchyLevel cdhl : cdh.getHierarchyLevels())
      } // for (CubeDimensionHierarchy cdh : cubeDim.getHierarchies())
    
    return dim;
  }


  /**
   * Get all the hierarchy names in the dimension <code>dimensionName</code>
   */
  @Override
  public List<String> getHierarchyNames(String dimensionName) {
    // find the hierarchy names associated with the selected dimension
    List<DimensionHierarchy> hierarchyList = null;
    List<String> hnames = new ArrayList<String>();
    
    hierarchyList = this.getDimension(dimensionName).getHierarchies();
    for (DimensionHierarchy hl : hierarchyList) 
      hnames.add(hl.getName());

    return hnames;
  }

  
  /**
   * Get the names of all levels in the dimension <code>dimensionName</code> and hierarchy <code>hierarchyName</code>
   */
  @Override
  public List<String> getHierarchyLevelNames(String dimensionName, String hierarchyName) {
    List<String> levelList = new ArrayList<String>();

    // find the levels associated with the selected hierarchy
    for (DimensionHierarchyLevel hl : this.getDimension(dimensionName).findHierarchy(hierarchyName).getHierarchyLevels() )
      levelList.add(hl.getDimensionLevel().getName());
    
    return levelList;
  }
  
  /**
   * Finds the hierarchy level <code>levelName</code> in hierarchy <code>hierarchyName</code>
   * of dimension <code>dimensionName</code>, or null if none matches.
   */
  @Override
  public PartitionHierarchyLevel getPartitionHierarchyLevelFromNames(String dimensionName, String hierarchyName, String levelName) {

    boolean foundHierLvl = false;
    CubeDimensionHierarchyLevel hierlevel = null;
    
    cube.getDimensions();

    // search for the dimension 
    for (CubeDimension cd : cube.getDimensions(allDimensionListObject)){
      // Names match ignoring case. If a matching dimension lacks the level, the search goes on
      // through the remaining dimensions, and null means no dimension had it.
      if (cd.getName().equalsIgnoreCase(dimensionName)) {

        // search the hierarchy for the level
        for (CubeDimensionHierarchyLevel hl : cd.findHierarchy(hierarchyName).getHierarchyLevels()) {
          if (hl.getLevelName().equalsIgnoreCase(levelName)){
            hierlevel = hl;
            foundHierLvl = true;
            break;
          } //  if (hl.getLevelName().equalsIgnoreCase(levelName))
        } // for (CubeDimensionHierarchyLevel hl : cd.findHierarchy(hierarchyName).getHierarchyLevels())
        if (foundHierLvl) 
          return hierlevel;
      } // if (cd.getName().equalsIgnoreCase(dimensionName)) {
    }
        
    return hierlevel;
  } 


  /**
   * Get the number of levels from <code>levelName</code> (included) down to the bottom level
   * of the hierarchy. Returns 0 if the level is not found.
   */
  @Override
  public int getHierLevelDepthFromStartingLevel(String dimensionName, String hierarchyName, String levelName) {
    // Example: with levels YEAR, QUARTER, MONTH, DAY and levelName "quarter" the result is 3
    // (QUARTER, MONTH, DAY). The top level gives the full hierarchy size, and an unknown level
    // gives 0.
    int levelCount = 0;
    boolean levelReached = false;

    // find the levels associated with the selected hierarchy.  They are
    // sorted from topmost to bottom-most
    List<DimensionHierarchyLevel> levelList = 
      this.getDimension(dimensionName).findHierarchy(hierarchyName).getHierarchyLevels();
    
    // search all the levels in this hierarchy.
    // Start with the uppermost
    for (DimensionHierarchyLevel dimHierLvl : levelList) {
      // found the starting point?
      if (dimHierLvl.getDimensionLevel().getName().equalsIgnoreCase(levelName)) {
        levelReached = true;
        levelCount = 1;
        continue;
      } 
      
      // count every level below the starting level
      if (levelReached) {
        levelCount++;
      } // if (levelReached)
    } // for (DimensionHierarchyLevel dimHierLvl : levelList) 

    return levelCount;
  } 
  
  /**
   * Get the levels from the dimension <code>dimensionName</code> and hierarchy <code>hierarchyName</code>,
   * from and including level <code>levelName</code> to the bottom level in this dimension hierarchy.
   * The starting level is stored at the last position, the bottom level at the first.
   */
  @Override
  public String[] getLevelNamesFromStartingLevel(String dimensionName, String hierarchyName, String levelName) {
    String[] levelNames;
    int levelCount = 0;
    boolean levelReached = false;

    // find the levels associated with the selected hierarchy.  They are
    // sorted from topmost to bottom-most
    List<DimensionHierarchyLevel> levelList = 
      this.getDimension(dimensionName).findHierarchy(hierarchyName).getHierarchyLevels();

    // allocate space for the starting level and all levels below it
    levelCount = getHierLevelDepthFromStartingLevel(dimensionName, hierarchyName, levelName);
    // The array length must equal the number of writes in the loop below. Both use the same
    // case-insensitive match over the same level list, which keeps the index in range. A level
    // that is not found gives a zero-length array, and the loop then writes nothing because
    // levelReached stays false.
    levelNames = new String[levelCount];
    
    // search all the levels in this hierarchy.
    // Start with the uppermost
    for (DimensionHierarchyLevel dimHierLvl : levelList) {
      // found the starting point?
      if (dimHierLvl.getDimensionLevel().getName().equalsIgnoreCase(levelName)) {
        // The index counts down from the depth, so QUARTER in YEAR, QUARTER, MONTH, DAY gives
        // [DAY, MONTH, QUARTER]. The starting entry is stored with the caller's spelling of
        // levelName, and the lower entries with the hierarchy's spelling.
        levelReached = true;

        // the starting level goes to the last position of the array
        levelNames[--levelCount] = levelName;
        continue;
      } 
      
      // lower levels fill the array backwards
      if (levelReached) {
        levelNames[--levelCount] = dimHierLvl.getDimensionLevel().getName();
      } // if (levelReached)
    } // for (DimensionHierarchyLevel dimHierLvl : levelList) 

    return levelNames;
  }

  
  /**
   * Same as getLevelNamesFromStartingLevel, except this method produces a comma-separated string
   * instead of an array. The string starts with levelName, followed by the levels below it.
   */
  @Override
  public String getLevelNamesAsListFromStartingLevel(String dimensionName, String hierarchyName, String levelName) {
    String[] levelNames = getLevelNamesFromStartingLevel(dimensionName, hierarchyName, levelName);   
    // Example: [DAY, MONTH, QUARTER] is reversed to QUARTER, MONTH, DAY and joined as
    // "QUARTER,MONTH,DAY". An unknown level gives an empty string.
    String[] lowerAncestorNames = new String[levelNames.length];

    // the array we obtain has the starting level last; reverse it so the
    // starting level comes first
    for (int i = 0; i < levelNames.length; i++)  
      lowerAncestorNames[levelNames.length-1-i] = levelNames[i];    

   
    boolean firstIteration = true;
    StringBuffer descendants = new StringBuffer(100);
    
    for (String p : lowerAncestorNames) {
      if (firstIteration) {
        descendants.append(p); 
        firstIteration=false;
      } // if (firstIteration)
      else {
        descendants.append("," + p);
      }
     }
    
    // return levelName as topmost level followed by its descendants, comma-separated
    return descendants.toString();
  }
  

  /**
   * Determines the order of hierarchies for the dimension <code>dimensionName</code>.  The column
   * names of the partition selections are added to <code>hierarchyNames</code> first.  If there are
   * selections, the remaining level-based hierarchies of the dimension that are not yet in the list
   * follow.  Otherwise, if <code>partitionedHierarchyName</code> names an existing hierarchy, all
   * level-based hierarchies of the dimension are added.
   */
  @Override
  public List<String> determineHierarchyOrderFromPartitionSelections(String dimensionName,
                                                                     String partitionedHierarchyName, 
                                                                     List<GroupCheckBoxSelection> selections, 
                                                                     List<String> hierarchyNames) {
    // hierarchyNames is changed in place and the same list is returned, so names the caller
    // already put there stay ahead of the added ones.
    Dimension selectedDim = this.getDimension(dimensionName);
    DimensionHierarchy selectedHierarchy = null;
    // selectedHierarchy only serves to test whether the partitioned hierarchy exists. That test
    // matters only when selections is empty.
    if (partitionedHierarchyName != null)
      selectedHierarchy = selectedDim.findHierarchy(partitionedHierarchyName);

    // first add the hierarchy names of the partition selections
    for (GroupCheckBoxSelection pd : selections)
      if (!hierarchyNames.contains(pd.getColumnName()))
        hierarchyNames.add(pd.getColumnName());
    
    // then add the level-based hierarchies of the dimension that are not in hierarchyNames yet
    if (selections.size()>0) {
      for (DimensionHierarchy dh : selectedDim.getHierarchies())
        if (dh.isLevelBased() && !hierarchyNames.contains(dh.getName()))
          hierarchyNames.add(dh.getName());
    }
    // else if the current hierarchy being partitioned is already defined, but nothing has been
    // selected, add all the level-based hierarchies
    else if (selectedHierarchy != null) {
      for (DimensionHierarchy dh : selectedDim.getHierarchies())
        if (dh.isLevelBased() && !hierarchyNames.contains(dh.getName())) {
          hierarchyNames.add(dh.getName());
        }
    }

    return hierarchyNames;
  }
  
  
  /**
   * Given all the dimensions in the cube, get the default partition dimension.  This is the
   * first time dimension with at least one level-based hierarchy; if there is none, the
   * dimension with the most level-based hierarchies (or the first dimension) is picked. 
   */
  @Override
  public String getDefaultPartitionDimension() {
    Dimension selectedDim = null;
    Dimension candDim = null;
    boolean matchFound = false;
    int hierCount = 0;

    // search through the Dimension objects in the cube, which may or may not be time dimensions.
    List<Dimension> dimensionList = this.getDimensions();
    // The first time dimension in cube order that has a level-based hierarchy wins. Time
    // dimensions without one fall through to the search below.
    for (Dimension d : dimensionList) {
      // ignore dimension if not type time
      if (!d.isTime())  continue; 

      // count the level-based hierarchies of this time dimension
      hierCount = 0;
      for (DimensionHierarchy dh : d.getHierarchies()) 
        if (dh.isLevelBased()) hierCount++;

      // select the first time dimension that has level-based hierarchies
      if (hierCount > 0) {
        selectedDim = d;
        // break from the outer wrapping loop
        matchFound = true;
        break;
      }
    } // for (Dimension d : dimensionList)

    // search through the dimensions, grabbing the one with the most level-based hierarchies
    if (!matchFound) {
      int maxHierarchies = 0;
      // The fallback reads the first entry, so the cube must have at least one dimension, because
      // get(0) throws on an empty list. The comparison below is strict, so ties keep the earlier
      // dimension, and if no dimension has a level-based hierarchy the first one is returned.
      // Example: counts 0, 2, 2 pick the second dimension.
      candDim = dimensionList.get(0);

      for (Dimension d : dimensionList) {
        hierCount = 0;

        // count the number of level-based hierarchies in this dimension
        for (DimensionHierarchy dh : d.getHierarchies()) 
          if (dh.isLevelBased()) hierCount++;

        // does this dimension exhibit more hierarchies than the previous one?
        if (hierCount>maxHierarchies) {
          // yes: update the maximum number of hierarchies found so far to be this one
          maxHierarchies = hierCount;

          // select this dimension since it exhibits the most hierarchies
          candDim = d;
        }
      }
      selectedDim = candDim;
    }

    return selectedDim.getName();
  }

  
  /**
   * Returns the default partitions for the dimension <code>dimensionName</code>.
   * <p>
   * For each level-based hierarchy of the dimension, one level is picked: the second entry of the
   * reversed level list if the hierarchy has more than two levels, otherwise the first entry.
   * No more than 256 hierarchies are taken into account.
   */
  @Override
  public List<HierarchyLevelWrapper> getDefaultPartitions(String dimensionName) {

    // when limitStacks is false only one hierarchy is taken; in any case no more than 2**8
    boolean limitStacks = true;
    CubeDimension timeDimension = null;
    List<HierarchyLevelWrapper> defaultPartitionStacksList = new ArrayList<HierarchyLevelWrapper>();
    int partCount=0;

    // find the dimension object with this name
    for (CubeDimension cd : cube.getDimensions(allDimensionListObject))
      if (cd.getName().equalsIgnoreCase(dimensionName)) {
        // Any dimension name is accepted, not only a time dimension, and it is matched ignoring
        // case. The name must match a cube dimension.
        timeDimension = cd;
        break;
      }

    // take one level from each level-based hierarchy in that dimension
    for (CubeDimensionHierarchy chier : timeDimension.getHierarchies())         
      if (chier.getHierarchyLevelType()) {
        // Only hierarchies whose getHierarchyLevelType() is true are counted. Reaching the 257th
        // returns the list as it stands, so at most 256 entries come back. limitStacks is true
        // here, so the one-hierarchy limit does not apply.
        partCount++;
        if (!limitStacks && partCount>1 || partCount> 256) return defaultPartitionStacksList;  // 2**8

        // Each counted hierarchy must have at least one level, because cdl[0] is read when there
        // are two or fewer. With three or more levels, the second entry of the reversed array is
        // taken.
        CubeDimensionHierarchyLevel[] cdl = chier.getHierarchyLevelsReverse();
        if (cdl.length>2) 
          defaultPartitionStacksList.add(new HierarchyLevelWrapper(cdl[1]));
        // otherwise use the first level
        else
          defaultPartitionStacksList.add(new HierarchyLevelWrapper(cdl[0]));
    }

    return defaultPartitionStacksList;
  }
  
  
  /**
   * Get the name of the view responsible for a hierarchy in the dimension <code>dimensionName</code>
   */
  @Override
  public String getHierarchyViewName(String dimensionName, String hierarchyName) {
      return getDimension(dimensionName).findHierarchy(hierarchyName).getViewName();
  }


  /**
   * Determines the column name responsible for returning a short or long description for the
   * hierarchy <code>hierarchyName</code> in the dimension <code>dimensionName</code>, for the
   * database connection <code>connection</code>.  The schema returning the description is
   * <code>owner</code>
   */
  @Override
  public String getAttributeDescriptionColumnName(Connection connection, String owner,
                                                  String dimensionName, String hierarchyName) 
  throws SQLException, IOException {
    
    String aColumnName = getAttributeDescriptionETViewColumnName(connection,owner,dimensionName, hierarchyName);
    return aColumnName;
  }
  
  
  /**
   * Queries the hierarchy view column holding the short description attribute, or the long
   * description attribute if there is no short one.  Returns null if neither exists.
   */
  private String getAttributeDescriptionETViewColumnName(Connection connection, String owner,
                                                         String dimensionName, String hierarchyName) 
  throws SQLException, IOException  {
    // The bind values below follow the placeholder order: owner, dimension name, hierarchy name,
    // owner, dimension name. ORDER BY ATTRIBUTE_ROLE DESC puts 'SHORT_DESCRIPTION' before
    // 'LONG_DESCRIPTION', since S sorts after L, so the first row is the short description
    // whenever one exists.
    String attrDescriptionColumnName=null;

    // SQL Query: get the short and long description attribute columns in this hierarchy,
    // short description first
    String sq = 
      "SELECT V.COLUMN_NAME"
    + " FROM ALL_CUBE_HIER_VIEW_COLUMNS V,"
    + "      ALL_CUBE_ATTRIBUTES A"
    + " WHERE V.OWNER = ?"
    + " AND V.DIMENSION_NAME=?"
    + " AND       V.HIERARCHY_NAME=?"
    + " AND       A.OWNER = ?"
    + " AND A.DIMENSION_NAME=?"
    + " AND       A.ATTRIBUTE_ROLE IN ('SHORT_DESCRIPTION', "
    + "                           'LONG_DESCRIPTION')"
    + " AND       A.ATTRIBUTE_NAME = V.OBJECT_NAME"
    + " ORDER BY A.ATTRIBUTE_ROLE DESC";

    // execute the SQL query sq, store in queryResult
    List<?> queryResult = DatabaseUtils.ExecuteSQL(connection, sq, new Object[] { owner, 
      dimensionName, hierarchyName, owner, dimensionName });
    
    // Only the first column of the first row is used. With no rows the result stays null.
    if (queryResult.size()>0)
      attrDescriptionColumnName = (String) ((List<?>) queryResult.get(0)).get(0);
    
    return attrDescriptionColumnName;
  }
}
