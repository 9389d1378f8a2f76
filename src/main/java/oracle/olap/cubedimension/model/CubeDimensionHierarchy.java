/*
 * Models a hierarchy of a cube dimension: an ordered child list of CubeDimensionHierarchyLevel
 * wrappers, its own map, and boolean flags stored as properties. Each wrapper points at a
 * CubeDimensionLevel, so isChanged, containsLevel and findHierarchyLevel all compare through
 * getLevel on each wrapper. The level-type and value-type flags are written as an opposite pair by
 * both of their setters. Every boolean getter treats a missing property as false.
 */
package oracle.olap.cubedimension.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.property.Internal;

public class CubeDimensionHierarchy extends CubeSubDimension
{
    public static final String TYPE = "DIM_HIERARCHY";

    public CubeDimensionHierarchy() {}

    public CubeDimensionHierarchy(String name) {
        super(name);
        // Named hierarchies start as level type. The no-argument constructor sets neither flag, so
        // for such an object both getLevelType and getValueType return false.
        _setHierarchyLevelType(true);   // default to level type
        setOriginalHierarchyName(name);
    }

    public String getType() {
        return CubeDimensionHierarchy.TYPE;
    }

    public void setHierarchyLevelType(boolean isLevel) {
        _setHierarchyLevelType(isLevel);
    }

    /**
     * Writes both properties so they stay opposite. Example: false stores hierarchyLevelType false
     * and hierarchyValueType true.
     */
    private void _setHierarchyLevelType(boolean isLevel) {
        setProperty("hierarchyLevelType", Boolean.valueOf(isLevel));
        setProperty("hierarchyValueType", Boolean.valueOf(!isLevel));
    }

    public boolean getHierarchyLevelType() {
        boolean isLevel = false;
        if (getProperty("hierarchyLevelType") != null) {
            isLevel = (Boolean)getProperty("hierarchyLevelType");
        }
        return isLevel;
    }

    /**
     * Mirror of setHierarchyLevelType: setHierarchyValueType(true) stores the same pair as
     * setHierarchyLevelType(false).
     */
    public void setHierarchyValueType(boolean isValue) {
        setProperty("hierarchyValueType", Boolean.valueOf(isValue));
        setProperty("hierarchyLevelType", Boolean.valueOf(!isValue));
    }

    public boolean getHierarchyValueType() {
        boolean isValue = false;
        if (getProperty("hierarchyValueType") != null) {
            isValue = (Boolean)getProperty("hierarchyValueType");
        }
        return isValue;
    }

    public boolean isHierarchyDefault() {
        boolean hierarchyDefault = false;
        if (getProperty("hierarchyDefault") != null) {
            hierarchyDefault = (Boolean)getProperty("hierarchyDefault");
        }
        return hierarchyDefault;
    }

    public void setHierarchyDefault(boolean hierarchyDefault) {
        setProperty("hierarchyDefault", Boolean.valueOf(hierarchyDefault));
    }

    public boolean isNotSkipLevel() {
        boolean notSkipLevel = false;
        if (getProperty("notSkipLevel") != null) {
            notSkipLevel = (Boolean)getProperty("notSkipLevel");
        }
        return notSkipLevel;
    }

    public void setNotSkipLevel(boolean notSkipLevel) {
        setProperty("notSkipLevel", Boolean.valueOf(notSkipLevel));
    }

    public boolean isNotRagged() {
        boolean isNotRagged = false;
        if (getProperty("notRagged") != null) {
            isNotRagged = (Boolean)getProperty("notRagged");
        }
        return isNotRagged;
    }

    public void setNotRagged(boolean notRagged) {
        setProperty("notRagged", Boolean.valueOf(notRagged));
    }

    public void setMap(CubeDimensionMap map) {
        setProperty("map", map);
    }

    public CubeDimensionMap getMap() {
        return (CubeDimensionMap)getProperty("map");
    }

    public void addHierarchyLevel(CubeDimensionHierarchyLevel hierarchyLevel) {
        getChildSupport("hierarchyLevels").addChild(hierarchyLevel);
    }

    public void setViewName(String etViewName) {
        setProperty("etViewName", etViewName);
    }

    public String getViewName() {
        return (String)getProperty("etViewName");
    }

    /**
     * isChanged compares this array position by position, and getHierarchyLevelsReverse inverts
     * it. getLevelDepth counts depth from that reversed order.
     */
    public CubeDimensionHierarchyLevel[] getHierarchyLevels() {
        return (CubeDimensionHierarchyLevel[])getChildSupport("hierarchyLevels").getChildArray(CubeDimensionHierarchyLevel.class);
    }

    public void setHierarchyLevels(CubeDimensionHierarchyLevel[] hierarchyLevels) {
        getChildSupport("hierarchyLevels").setChildArray(hierarchyLevels);
    }

    /**
     * Reverses a separate ArrayList, not the fixed-size Arrays.asList view, so the array from the
     * child support is not reordered in place. Example: [YEAR, QUARTER, MONTH] comes back as
     * [MONTH, QUARTER, YEAR].
     */
    public CubeDimensionHierarchyLevel[] getHierarchyLevelsReverse() {
        List<CubeDimensionHierarchyLevel> levels = Arrays.asList(
        (CubeDimensionHierarchyLevel[])getChildSupport("hierarchyLevels").getChildArray(CubeDimensionHierarchyLevel.class));
        List<CubeDimensionHierarchyLevel> levelsCopy = new ArrayList<CubeDimensionHierarchyLevel>();
        levelsCopy.addAll(levels);
        Collections.reverse(levelsCopy);
        return levelsCopy.toArray(new CubeDimensionHierarchyLevel[levelsCopy.size()]);
    }

    public void removeAllHierarchyLevels() {
        getChildSupport("hierarchyLevels").clearChildren();
    }

    public void removeHierarchyLevel(CubeDimensionHierarchyLevel hierarchyLevel) {
        getChildSupport("hierarchyLevels").removeChild(hierarchyLevel);
    }

    public void setOriginalHierarchyName(String originalHierarchyName) {
        setProperty("originalHierarchyName", originalHierarchyName);
    }

    @Internal
    public String getOriginalHierarchyName() {
        return (String)getProperty("originalHierarchyName");
    }

    /**
     * Maps a level onto cdim. If the level's own cube dimension is a different instance (compared
     * by identity), it looks up a level of the same name on cdim and returns that one instead.
     * Throws IllegalArgumentException when cdim is null or no level of that name exists there.
     */
    private CubeDimensionLevel checkLevel(CubeDimensionLevel level, CubeDimension cdim) {
        if (cdim == null)
            throw new IllegalArgumentException("need a dimension set to add levels to  " + getName());

        CubeDimension selfCdim = level.getCubeDimension();
        if (selfCdim != cdim) {
            // try to find the target level on the target dimension
            String levelName = level.getName();
            level = cdim.findLevel(levelName);
            if (level == null)
                throw new IllegalArgumentException("cannot add level " + levelName + " to hierarchy " + getName() +
                                                   " - level doesn't exist on this cube dimension");
        }

        return level;
    }

    /**
     * Determine if the list of levels associations of a hierarchy has been changed.
     */
    public boolean isChanged(List<CubeDimensionLevel> newLevels) {
        // newLevels must be non-null. The lists are compared position by position with equals, so
        // a reordering counts as a change. Example: old [A, B] against new [B, A] returns true at
        // index 0; two empty lists return false.
        CubeDimensionHierarchyLevel[] hierLevels = getHierarchyLevels();
        // check if the new levels and old are the same length
        if (hierLevels.length != newLevels.size()) {
            return true;
        }
        // now check to see if we have the exact same level associations
        for (int i = 0; i < hierLevels.length; i++) {
            // getLevel throws IllegalStateException if a wrapper's level cannot be resolved, and
            // that exception escapes this method and the lookups below.
            if (!hierLevels[i].getLevel().equals(newLevels.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean containsLevel(CubeDimensionLevel lev) {
        CubeDimensionHierarchyLevel[] hierLevels = getHierarchyLevels();
        for (CubeDimensionHierarchyLevel hl : hierLevels) {
            // Uses equals, while findHierarchyLevel(CubeDimensionLevel) uses identity, so the two
            // can disagree if equals is overridden.
            if (hl.getLevel().equals(lev)) {
                return true;
            }
        }
        return false;
    }

    public CubeDimensionHierarchyLevel findHierarchyLevel(CubeDimensionLevel level) {
        for (CubeDimensionHierarchyLevel hl : getHierarchyLevels()) {
            // Identity match: it finds only the same level instance and returns the first such
            // wrapper.
            if (hl.getLevel() == level)
                return hl;
        }
        return null;
    }

    public CubeDimensionHierarchyLevel findHierarchyLevel(String levelName) {
        for (CubeDimensionHierarchyLevel hl : getHierarchyLevels()) {
            // Exact, case-sensitive name match that returns the first matching wrapper. Unlike
            // getLevelDepth, it does not ignore case.
            if (hl.getLevel().getName().equals(levelName))
                return hl;
        }
        return null;
    }
}
