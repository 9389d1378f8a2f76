/*
 * Models a cube dimension whose scalar settings sit in an inherited property store
 * (getProperty/setProperty) and whose levels, attributes and hierarchies sit in named child
 * collections reached through getChildSupport. Finder methods scan these collections in order and
 * return the first match or null. Cascade methods walk hierarchies, hierarchy levels and their
 * maps so that references stay consistent after a level or attribute is dropped. Setting the
 * dimension type adds or strips the END_DATE and TIME_SPAN role attributes under a class-wide
 * lock. Mapping helpers use the hierarchy and map structure to derive a level order, a snowflake
 * test, a not-mappable code and the first where clause.
 */
package oracle.olap.cubedimension.model;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.property.Internal;
import oracle.olap.OLAPArb;
import oracle.olap.cubexml.BaseCubeXML;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.olap.graph.DirectedGraph;
import oracle.olap.graph.Vertex;

public class CubeDimension extends AbstractMappableSchemaObjectWithDesc {
  /**
   * Value reported by getType for every instance of this class.
   */
  public static final String TYPE = "CUBE DIMENSION";

  /**
   * Codes returned by getNotMappableCause; that method returns 0 when none of these three cases
   * applies.
   */
  public static final int MAP_DIM_FLAT_WITH_SURROGATE = 1;
  public static final int MAP_DIM_HIERARCHY_WITH_SURROGATE = 2;
  public static final int MAP_DIM_LEVELS_ONLY = 3;

  public static enum MAP_TYPE {
     STAR, SNOW_FLAKE;
  }

  /**
   * Static, so every CubeDimension instance shares this one lock for adding and removing time
   * attributes.
   */
  private static final Object OBJ_LOCK = new Object();
  /**
   * Static, so the flag is shared across all instances rather than tracking one dimension;
   * setDimensionType raises it and clears it again, and isDimTypeChangeEventActive reads it.
   */
  private static boolean isEventDimTypeChangeActive = false;

  /**
   * Kept in a plain field, unlike the other settings, which go through the inherited property
   * store.
   */
  private String custom_order_str;
  
  public CubeDimension() {
    // Stores an explicit false so that getDimensionMVEnabled, which unboxes the stored Boolean,
    // finds a value on a new dimension.
    setDimensionMVEnabled(false);
  }
  
  @Override
  public String getType() {
    return TYPE;
  }

  public static boolean isDimTypeChangeEventActive() {
    return isEventDimTypeChangeActive;
  }
  
  // Fields
  public void setDimensionType(String dimensionType) {
    // The flag stays true while the attributes are adjusted and the property is written, so code
    // that runs during those calls can tell that a type change is in progress.
    isEventDimTypeChangeActive = true;
    // time attributes are removed when the type is cleared and added otherwise
    if (dimensionType == null) {
      removeTimeAttributes();
    } else {
      addTimeAttributes();
    }
    // The property is written only after the attribute set has been adjusted, so the new type is
    // stored once END_DATE and TIME_SPAN already match it.
    setProperty("dimensionType", dimensionType);
    isEventDimTypeChangeActive = false;
  }

  public String getDimensionType() {
    return (String) getProperty("dimensionType");
  }

  public void setDimensionClassType(String dimensionClassType) {
    setProperty("dimensionClassType", dimensionClassType);
  }

  public String getDimensionClassType() {
    return (String) getProperty("dimensionClassType");
  }

  public void setDimensionSortAttributeName(String dimensionSortAttributeName) {
    setProperty("dimensionSortAttributeName", dimensionSortAttributeName);
  }

  public String getDimensionSortAttributeName() {
    return (String) getProperty("dimensionSortAttributeName");
  }

  public void setDimensionSortOrder(String dimensionSortOrder) {
    setProperty("dimensionSortOrder", dimensionSortOrder);
  }

  public String getDimensionSortOrder() {
    return (String) getProperty("dimensionSortOrder");
  }

  public void setDimensionNullSortOrder(String dimensionNullSortOrder) {
    setProperty("dimensionNullSortOrder", dimensionNullSortOrder);
  }

  public String getDimensionNullSortOrder() {
    return (String) getProperty("dimensionNullSortOrder");
  }

  public void setAddUniqueKeys(boolean addUniqueKeys) {
    setProperty("addUniqueKeys", addUniqueKeys);
  }

  public boolean isAddUniqueKeys() {
    // Maps an unset property to false; getAddUniqueKeys instead returns the raw value, which can
    // be null.
    Boolean bo = (Boolean) getProperty("addUniqueKeys");
    return bo != null ? bo : false;
  }

  public Boolean getAddUniqueKeys() {
    return (Boolean) getProperty("addUniqueKeys");
  }

  public void setHierarchyConsistencyRule(String hierarchyConsistencyRule) {
    setProperty("hierarchyConsistencyRule", hierarchyConsistencyRule);
  }

  public String getHierarchyConsistencyRule() {
    return (String) getProperty("hierarchyConsistencyRule");
  }

  public void setDimensionDefaultHierarchyName(String dimensionDefaultHierarchyName) {
    setProperty("dimensionDefaultHierarchyName", dimensionDefaultHierarchyName);
  }

  public String getDimensionDefaultHierarchyName() {
    return (String) getProperty("dimensionDefaultHierarchyName");
  }

  @Override
  public boolean isAnalyticWorkspaceRequiredForDDL() {
    return true;
  }

  /**
   * Returns the levels topologically sorted along the level hierarchies,
   * or null if the sort yields no result.
   */
  public CubeDimensionLevel[] getSortedLevels() {
    // Each inner list holds the level names of one level hierarchy, taken in the order
    // getHierarchyLevelsReverse gives them, and these lists are the input to DirectedGraph.
    List<List<String>> edgeList = new ArrayList<List<String>>();
    CubeDimensionHierarchy[] cubeDimensionHierarchies = getHierarchies();
    for (CubeDimensionHierarchy cdh : cubeDimensionHierarchies) {
      // Value hierarchies add no list, so their levels take no part in the ordering.
      if (cdh.getHierarchyLevelType()) {
        // now traverse each level
        List<String> list = new ArrayList<String>();
        CubeDimensionHierarchyLevel[] levels = cdh.getHierarchyLevelsReverse();
        for (CubeDimensionHierarchyLevel level : levels) {
          list.add(level.getLevel().getName());
        }
        edgeList.add(list);
      }
    }
    DirectedGraph dr = new DirectedGraph(edgeList);
    Vertex[] array = dr.topologicalSort();
    CubeDimensionLevel[] cArray = null;
    // A null result from topologicalSort is passed on as a null return instead of an empty array.
    if (array != null) {
      int index = 0;
      cArray = new CubeDimensionLevel[array.length];
      for (Vertex v : array) {
        // Each vertex holds a level name; an entry stays null when findLevel finds no level with
        // that exact name.
        CubeDimensionLevel cl = findLevel((String) v.getData());
        cArray[index++] = cl;
      }
    }
    return cArray;
  }

  // Levels
  public CubeDimensionLevel[] getLevels() {
    return (CubeDimensionLevel[]) getChildSupport("levels").getChildArray(
        CubeDimensionLevel.class);
  }

  public void removeLevel(CubeDimensionLevel level) {
    getChildSupport("levels").removeChild(level);
  }

  public void removeAllLevels() {
    getChildSupport("levels").clearChildren();
  }

  public void setLevels(CubeDimensionLevel[] levels) {
    getChildSupport("levels").setChildArray(levels);
  }

  public void addLevel(CubeDimensionLevel level) {
    getChildSupport("levels").addChild(level);
  }

  public CubeDimensionLevel findLevel(String strName) {
    CubeDimensionLevel[] levels = (CubeDimensionLevel[]) getChildSupport("levels").getChildArray(
        CubeDimensionLevel.class);
    for (CubeDimensionLevel level : levels) {
      // Case-sensitive exact match, and the first matching level wins if two share a name.
      if (level.getName().equals(strName)) {
        return level;
      }
    }
    return null;
  }

  public CubeDimensionLevel findLevelFromOriginalName(String originalName) {
    CubeDimensionLevel[] levels = (CubeDimensionLevel[]) getChildSupport("levels").getChildArray(
        CubeDimensionLevel.class);
    for (CubeDimensionLevel level : levels) {
      // Matches on the original level name, which can differ from the current name returned by
      // getName.
      if (level.getOriginalLevelName().equals(originalName)) {
        return level;
      }
    }
    return null;
  }

  // Attributes
  public CubeDimensionAttribute[] getAttributes() {
    return (CubeDimensionAttribute[]) getChildSupport("attributes").getChildArray(
        CubeDimensionAttribute.class);
  }

  public void removeAttribute(CubeDimensionAttribute attribute) {
    getChildSupport("attributes").removeChild(attribute);
  }

  public void removeAllAttributes() {
    getChildSupport("attributes").clearChildren();
  }

  public void setAttributes(CubeDimensionAttribute[] attributes) {
    getChildSupport("attributes").setChildArray(attributes);
  }

  public void addAttribute(CubeDimensionAttribute attribute) {
    getChildSupport("attributes").addChild(attribute);
  }

  public CubeDimensionAttribute findAttribute(String strName) {
    CubeDimensionAttribute[] attributes = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute attribute : attributes) {
      if (attribute.getName().equals(strName)) {
        return attribute;
      }
    }
    return null;
  }

  public CubeDimensionAttribute findAttributeFromOriginalName(String originalName) {
    CubeDimensionAttribute[] attributes = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute attribute : attributes) {
      if (attribute.getOriginalAttributeName().equals(originalName)) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Find the attribute with a LONG_DESCRIPTION role.
   * 
   * @return the attribute with a LONG_DESCRIPTION role or null if one doesn't
   *         exist.
   */
  public CubeDimensionAttribute findLongDescriptionAttribute() {
    CubeDimensionAttribute[] attributes = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute attribute : attributes) {
      // The constant comes first in equals, so attributes with a null role are skipped instead of
      // failing; the same holds in the END_DATE and TIME_SPAN finders below.
      if ("LONG_DESCRIPTION".equals(attribute.getRole())) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Find the attribute with a END_DATE role.
   * 
   * @return the attribute with a END_DATE role or null if one doesn't exist.
   */
  public CubeDimensionAttribute findEndDateAttribute() {
    CubeDimensionAttribute[] attributes = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute attribute : attributes) {
      if ("END_DATE".equals(attribute.getRole())) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Find the attribute with a TIME_SPAN role.
   * 
   * @return the attribute with a TIME_SPAN role or null if one doesn't exist.
   */
  public CubeDimensionAttribute findTimeSpanAttribute() {
    CubeDimensionAttribute[] attributes = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute attribute : attributes) {
      if ("TIME_SPAN".equals(attribute.getRole())) {
        return attribute;
      }
    }
    return null;
  }

  // Hierarchies

  public void removeHierarchy(CubeDimensionHierarchy hierarchy) {
    getChildSupport("hierarchies").removeChild(hierarchy);
  }

  public void removeAllHierarchies() {
    getChildSupport("hierarchies").clearChildren();
  }

  public void setHierarchies(CubeDimensionHierarchy[] hierarchys) {
    getChildSupport("hierarchies").setChildArray(hierarchys);
  }

  public void addHierarchy(CubeDimensionHierarchy hierarchy) {
    getChildSupport("hierarchies").addChild(hierarchy);
  }

  public CubeDimensionHierarchy[] getHierarchies() {
    return (CubeDimensionHierarchy[]) getChildSupport("hierarchies").getChildArray(
        CubeDimensionHierarchy.class);
  }

  public CubeDimensionHierarchy findHierarchy(String strName) {
    CubeDimensionHierarchy[] hierarchies = (CubeDimensionHierarchy[]) getChildSupport("hierarchies")
        .getChildArray(CubeDimensionHierarchy.class);
    for (CubeDimensionHierarchy hierarchy : hierarchies) {
      if (hierarchy.getName().equals(strName)) {
        return hierarchy;
      }
    }
    return null;
  }

  public boolean isValueHierarchy(String hierName) {
    CubeDimensionHierarchy cdh = findHierarchy(hierName);
    // False both when no hierarchy has that name and when the hierarchy found is not a value
    // hierarchy.
    if (cdh != null && cdh.getHierarchyValueType()) {
      return true;
    }
    return false;
  }

  /**
   * @return -1 if no hierarchy is found, 0 for a level hierarchy, 1 for a
   *         value hierarchy
   */
  public int getHierarchyTypeStatus(String hierName) {
    CubeDimensionHierarchy cdh = findHierarchy(hierName);
    if (cdh == null)
      return -1;
    // Any hierarchy found whose value-type flag is false yields 0, without reading its level-type
    // flag.
    if (cdh != null && cdh.getHierarchyValueType()) {
      return 1;
    }
    return 0;
  }

  // Dimension with Table Map
  public void setMap(CubeDimensionMap map) {
    setProperty("map", map);
  }

  public CubeDimensionMap getMap() {
    return (CubeDimensionMap) getProperty("map");
  }

  /**
   * Adds only the role attributes that are missing, so repeated calls never create a second
   * END_DATE or TIME_SPAN attribute.
   */
  private void addTimeAttributes() {
    boolean addEndDate = true;
    boolean addTimeSpan = true;
    synchronized (OBJ_LOCK) {
      CubeDimensionAttribute attributes[] = getAttributes();
      // Only the role matters here; an attribute with either role, whatever its name, stops the
      // default from being added.
      for (CubeDimensionAttribute attribute : attributes) {
        String role = attribute.getRole();
        if (role != null) {
          if (role.equals("END_DATE")) {
            addEndDate = false;
          }
          if (role.equals("TIME_SPAN")) {
            addTimeSpan = false;
          }
        }
      }
      // add the attributes
      if (addEndDate) {
        // create the END DATE attribute
        CubeDimensionAttribute attribute = new CubeDimensionAttribute(
            "END_DATE");
        // The attribute joins the dimension before its properties are filled in, so the name, role
        // and data type below are set on an object that is already a child.
        this.addAttribute(attribute);
        // Set default properties
        String name = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_END_DATE_NAME");
        attribute.setName(name);
        attribute.setOriginalAttributeName(name);
        attribute.setRole("END_DATE");
        attribute.setPersistedOrSpecial(true);
        attribute.setDataType("DATE");
        // END_DATE is fixed to DATE, while TIME_SPAN below is NUMBER and allows an automatic data
        // type change.
        attribute.setAttributeAllowAutoDataTypeChange(false);
        attribute.setAttributeVisibleForAll(true);
        attribute.setStar(true);
        // Set the descriptions
        attribute.setDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_END_DATE"));
        attribute.setShortDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_END_DATE"));
        attribute.setLongDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_END_DATE"));
      }

      if (addTimeSpan) {
        // create the TIMESPAN attribute
        CubeDimensionAttribute attribute = new CubeDimensionAttribute(
            "TIME_SPAN");
        this.addAttribute(attribute);
        // Set default properties
        String name = OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_TIME_SPAN_NAME");
        attribute.setName(name);
        attribute.setOriginalAttributeName(name);
        attribute.setRole("TIME_SPAN");
        attribute.setPersistedOrSpecial(true);
        attribute.setDataType("NUMBER");
        attribute.setAttributeAllowAutoDataTypeChange(true);
        attribute.setAttributeVisibleForAll(true);
        attribute.setStar(true);
        // Set the descriptions
        attribute.setDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_TIMESPAN"));
        attribute.setShortDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_TIMESPAN"));
        attribute.setLongDescription(OLAPArb.getString("CUBE_DIMENSION_ATTRIBUTE_TIMESPAN"));
      }
    }
  }

  public void removeTimeAttributes() {
    // The array is read before the lock is taken and is not re-read inside it, so attributes are
    // removed from this earlier snapshot.
    CubeDimensionAttribute attributes[] = getAttributes();
    // remove the references
    synchronized (OBJ_LOCK) {
      for (CubeDimensionAttribute attribute : attributes) {
        String role = attribute.getRole();
        if (role != null) {
          if (role.equals("END_DATE")) {
            // Removes every attribute with either role, not just the first one found.
            removeAttribute(attribute);
          }
          if (role.equals("TIME_SPAN")) {
            removeAttribute(attribute);
          }
        }
      }

      // clear the sort attribute if it no longer exists
      String sortName = getDimensionSortAttributeName();
      if (sortName != null) {
        boolean valid = false;
        for (CubeDimensionAttribute attribute : getAttributes()) {
          // The stored sort name is compared, ignoring case, with the original attribute names of
          // the attributes that remain, and not with their current names.
          if (attribute.getOriginalAttributeName().equalsIgnoreCase(sortName)) {
            valid = true;
          }
        }
        if (!valid) {
          // Clears the sort setting when the sort attribute was one of the time attributes just
          // removed, so it no longer names a missing attribute.
          setDimensionSortAttributeName(null);
        }
      }
    }
  }

  public CubeDimensionHierarchyLevel getLeafHierarchyLevel() {
    CubeDimensionHierarchy[] hierarchies = getHierarchies();
    // Hierarchies with no levels are skipped; the result is element 0 of the first hierarchy that
    // has any levels, or null when none has levels.
    for (CubeDimensionHierarchy hierarchy : hierarchies) {
      CubeDimensionHierarchyLevel[] levels = hierarchy.getHierarchyLevels();
      if (levels.length > 0) {
        return levels[0];
      }
    }
    return null;
  }

  public CubeDimensionHierarchyLevel findHierarchyLevel(String levelName) {
    // Resolves the name to a level object first, so an unknown level name returns null without
    // scanning the hierarchies.
    CubeDimensionLevel level = findLevel(levelName);
    if (level != null) {
      CubeDimensionHierarchy[] hierarchies = (CubeDimensionHierarchy[]) getChildSupport(
          "hierarchies").getChildArray(CubeDimensionHierarchy.class);
      for (CubeDimensionHierarchy hierarchy : hierarchies) {
        CubeDimensionHierarchyLevel hierarchyLevel = hierarchy.findHierarchyLevel(level);
        if (hierarchyLevel != null) {
          return hierarchyLevel;
        }
      }
    }
    return null;
  }

  /**
   * Call this before renaming the level itself, because work is done only while a level with the
   * old name still exists.
   */
  public void renameSpreadedAttributesForLevelRename(String levelName, String newName) {
    CubeDimensionAttribute[] cdas = (CubeDimensionAttribute[]) getChildSupport("attributes")
        .getChildArray(CubeDimensionAttribute.class);
    for (CubeDimensionAttribute cda : cdas) {
      // Only attributes marked star carry spreaded attributes that are renamed here.
      if (cda.isStar()) {
        CubeDimensionLevel[] cubeDimensionLevels = (CubeDimensionLevel[]) getChildSupport("levels")
            .getChildArray(CubeDimensionLevel.class);
        for (CubeDimensionLevel cubeDimensionLevel : cubeDimensionLevels) {
          // Compared ignoring case; if several levels match, the inner loop runs again, but the
          // second pass finds nothing left to rename.
          if (cubeDimensionLevel.getName().equalsIgnoreCase(levelName)) {
            CubeDimensionSpreadedAttribute[] sas = cda.getSpreadedAttributes();
            for (CubeDimensionSpreadedAttribute sa : sas) {
              if (sa.getLevelName().equalsIgnoreCase(levelName)) {
                // The new level name is stored upper-cased: renaming level x to q sets each
                // matching spreaded attribute's level name to Q.
                sa.setLevelName(newName.toUpperCase());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Removes the hierarchy levels referring to the given level and then the
   * level hierarchies left without levels.
   */
  public void removeLevelCascade(String levelNameToRemove) {
    //process hierarchy levels
    for (CubeDimensionHierarchy hierarchy : getHierarchies()) {
      // Value hierarchies are left untouched in both phases.
      if (!hierarchy.getHierarchyValueType()) {
        List<CubeDimensionHierarchyLevel> toRemoveHierarchyLevels = 
          new ArrayList<CubeDimensionHierarchyLevel>();
        for (CubeDimensionHierarchyLevel hierarchyLevel : hierarchy.getHierarchyLevels()) {
          String name = hierarchyLevel.getName();
          IdentifierElement identifier = new IdentifierElement(name);
          // Only hierarchy level names that parse into exactly two identifier parts are
          // considered, and only the second part is compared, ignoring case, with the level name.
          if (identifier.getCount() == 2) {
            if (levelNameToRemove.equalsIgnoreCase(identifier.getSecond())) {
              toRemoveHierarchyLevels.add(hierarchyLevel);
            }
          }
        }
        // Matches are collected first and removed after the scan over the hierarchy's levels has
        // finished.
        if(toRemoveHierarchyLevels.size()>0) {
          for (CubeDimensionHierarchyLevel toRemoveHierarchyLevel : toRemoveHierarchyLevels) {
            hierarchy.removeHierarchyLevel(toRemoveHierarchyLevel);	
          }
        }
      }
    }
    //remove empty level hierarchies
    List<CubeDimensionHierarchy> toRemoveHierarchies =
      new ArrayList<CubeDimensionHierarchy>();
    // Hierarchies are read again after the first phase, and every level hierarchy with no levels
    // is removed, including one that was already empty before this call.
    for (CubeDimensionHierarchy hierarchy : getHierarchies()) {
      if (!hierarchy.getHierarchyValueType()) {
        if(hierarchy.getHierarchyLevels().length==0) {
          toRemoveHierarchies.add(hierarchy);
        }
      }
    }
    if(toRemoveHierarchies.size()>0) {
      for (CubeDimensionHierarchy toRemoveHierarchy : toRemoveHierarchies) {
        removeHierarchy(toRemoveHierarchy);
      }
    }
  }
  
  /**
   * Removes the attribute from the visible attributes of levels, hierarchies
   * and hierarchy levels and drops null attribute maps.
   */
  public void removeAttributeCascade(CubeDimensionAttribute attribute) {
    // Works on the attribute's parent cast to CubeDimension, not on this object, so the parent
    // must be a CubeDimension or the cast throws.
    CubeDimension dimension = (CubeDimension) attribute.getParent();
    //process dimension map
    CubeDimensionMap map = dimension.getMap();
    if(map!=null) {
      // Each map found, at dimension, level, hierarchy and hierarchy level scope, drops its null
      // attribute maps; the attribute itself stays in the dimension's attribute collection.
      map.removeNullAttributeMaps();
    }
    //process all levels
    CubeDimensionLevel[] levels = dimension.getLevels();
    for (CubeDimensionLevel level : levels) {
      // The attribute is dropped from the visible attribute list of each level, hierarchy and
      // hierarchy level, in that order.
      level.removeVisibleAttribute(attribute);
      map = level.getMap();
      if(map!=null) {
        map.removeNullAttributeMaps();
      }
    }
    //process all hierarchy and hierarchy levels
    CubeDimensionHierarchy[] hierarchies = dimension.getHierarchies();
    for (CubeDimensionHierarchy hierarchy : hierarchies) {
      hierarchy.removeVisibleAttribute(attribute);
      //process hierarchy map
      map = hierarchy.getMap();
      if(map!=null) {
        map.removeNullAttributeMaps();
      }
      CubeDimensionHierarchyLevel[] hierarchyLevels = hierarchy.getHierarchyLevels();
      for (CubeDimensionHierarchyLevel hierarchyLevel : hierarchyLevels) {
        hierarchyLevel.removeVisibleAttribute(attribute);
        //process hierarchy level map
        map = hierarchyLevel.getMap();
        if(map!=null) {
          map.removeNullAttributeMaps();
        }
      }
    }
  }
  
  /**
   * Returns qualified names, so for a dimension named D whose reversed hierarchy levels are A, B,
   * C, a call with B yields D.B and D.C.
   */
  public List<String> getChildLevels(String levelName) {
    List<String> childLevels = new ArrayList<String>();
    for (CubeDimensionHierarchy hierarchy : this.getHierarchies()) {
      boolean nested = false;
      CubeDimensionHierarchyLevel[] hls = hierarchy.getHierarchyLevelsReverse();
      for (CubeDimensionHierarchyLevel hl : hls) {
        // Matches on the level name but outputs the hierarchy level's own name; a level found in
        // several hierarchies adds entries from each, which can repeat names.
        if (hl.getLevelName().equals(levelName)) {
          // once found, nested stays true for the remaining levels of this hierarchy
          nested = true;
        }
        if (nested) {
          childLevels.add(String.format("%s.%s", this.getName(), hl.getName()));
        }
      }
    }
    return childLevels;
  }

  public boolean isFlatDimension() {
    // True only when the dimension has neither levels nor hierarchies; attributes are not
    // considered.
    CubeDimensionLevel[] levels = getLevels();
    CubeDimensionHierarchy[] hierarchies = getHierarchies();
    if (levels.length == 0 && hierarchies.length == 0) {
      return true;
    }
    return false;
  }

  public boolean isMapSnowFlake() {
    // First test: any level of a level hierarchy whose map has a non-empty parent key expression
    // makes the dimension a snowflake.
    for (CubeDimensionHierarchy cdh : getHierarchies()) {
      if (cdh.getHierarchyLevelType()) {
        CubeDimensionHierarchyLevel[] cdhl = cdh.getHierarchyLevelsReverse();
        for (CubeDimensionHierarchyLevel level : cdhl) {
          CubeDimensionMap cdm = level.getMap();
          if (cdm != null) {
            String exp = cdm.getParentKeyExpression();
            if (exp != null && exp.length() > 0) {
              return true;
            }
          }
        }
      }
    }
    // levels of one level hierarchy mapped with differing queries
    // also make a snowflake
    for (CubeDimensionHierarchy cdh : getHierarchies()) {
      // Reset for each hierarchy, so different queries in different hierarchies do not count, only
      // within one.
      String oldQuery = null;
      if (cdh.getHierarchyLevelType()) {
        CubeDimensionHierarchyLevel[] cdhl = cdh.getHierarchyLevelsReverse();
        for (CubeDimensionHierarchyLevel level : cdhl) {
          CubeDimensionMap cdm = level.getMap();
          if (cdm != null) {
            String query = cdm.getMapQuery();
            if (query != null) {
              if (oldQuery == null) {
                // The first non-null query becomes the reference, so the first comparison always
                // matches and later queries are checked against it after
                // BaseCubeXML.processExpression.
                oldQuery = query;
              }
              if (!BaseCubeXML.processExpression(oldQuery).equals(BaseCubeXML.processExpression(query))) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public int getNotMappableCause() {
    int retValue = 0;
    // Both levels and hierarchies empty with unique keys true gives 1; an unset or false
    // addUniqueKeys falls through every branch and yields 0.
    if (getLevels().length == 0 && getHierarchies().length == 0 && getAddUniqueKeys() != null
      && getAddUniqueKeys()) {
      retValue = MAP_DIM_FLAT_WITH_SURROGATE;
    } else if (getLevels().length > 0 && getHierarchies().length == 0) {
      retValue = MAP_DIM_LEVELS_ONLY;
    } else if (getLevels().length == 0 && getHierarchies().length > 0) {
      // Hierarchies with no levels give 2 only when no hierarchy is a level hierarchy and unique
      // keys are true.
      boolean hierarchyMethod = true;
      CubeDimensionHierarchy[] hier = getHierarchies();
      for (CubeDimensionHierarchy cubeDimensionHierarchy : hier) {
        if (cubeDimensionHierarchy.getHierarchyLevelType()) {
          hierarchyMethod = false;
          break;
        }
      }
      if (hierarchyMethod && getAddUniqueKeys() != null && getAddUniqueKeys()) {
        retValue = MAP_DIM_HIERARCHY_WITH_SURROGATE;
      }
    }
    return retValue;
  }

  //START: INTERNAL METHODS
  @Internal
  public String getDimensionUsedInCube() {
    return (String) getProperty("dimensionUsedInCube");
  }

  @Internal
  public void setDimensionUsedInCube(String dimensionUsedInCube) {
    setProperty("dimensionUsedInCube", dimensionUsedInCube);
  }

  @Internal
  public List<String> getDimensionCubeNames() {
    return (List<String>) getProperty("dimensionCubeNames");
  }

  @Internal
  public void setDimensionCubeNames(List<String> dimensionCubeNames) {
    setProperty("dimensionCubeNames", dimensionCubeNames);
  }

  /**
   * Returns the first where clause found in the dimension map, a hierarchy
   * map or a hierarchy level map, or null if none exists.
   */
  @Internal
  public String getWhereClause() {
    String ret = null;
    // Search order is the dimension map, then for each hierarchy its own map followed by its
    // hierarchy levels' maps; only null is skipped, so an empty clause is returned.
    if (getMap() != null) {
      ret = getMap().getMapWhereClause();
      if (ret != null) {
        return ret;
      }
    }
    // otherwise look in the hierarchies and hierarchy levels
    for (CubeDimensionHierarchy hierarchy : getHierarchies()) {
      if (hierarchy.getMap() != null) {
        ret = hierarchy.getMap().getMapWhereClause();
        if (ret != null) {
          return ret;
        }
      }
      for (CubeDimensionHierarchyLevel level : hierarchy.getHierarchyLevels()) {
        if (level.getMap() != null) {
          ret = level.getMap().getMapWhereClause();
          if (ret != null) {
            return ret;
          }
        }
      }
    }
    return null;
  }

  @Internal
  public void setDimensionMVEnabled(boolean dimensionMVEnabled) {
    setProperty("dimensionMVEnabled", dimensionMVEnabled);
  }

  @Internal
  public boolean getDimensionMVEnabled() {
    // Unboxes the stored value, which relies on the constructor having stored false.
    return (Boolean) getProperty("dimensionMVEnabled");
  }

  @Internal
  public String getCustomOrderStr() {
    return custom_order_str;
  }

  @Internal
  public void setCustomOrderStr(String custom_order_str) {
    this.custom_order_str = custom_order_str;
  }

  //END: INTERNAL METHODS

  public String getFormattedDependentCubeNames() {
      List<String> cubeNames= getDimensionCubeNames();
      // Each name is followed by a comma and a space, and the trailing pair is cut off at the end:
      // names A and B give A, B.
      StringBuffer sb = new StringBuffer();
      for (  String string : cubeNames) {
          sb.append(string);
          sb.append(", ");
      }

      String snames = sb.toString();
      // With an empty list the buffer stays empty and an empty string is returned without
      // trimming.
      if (snames.length() > 2 )  {
          snames = snames.substring(0, snames.length()-2);
      }
      return snames;
  }
}
