/*
 * Joins one hierarchy to one level. It is created as a child of a CubeDimensionHierarchy, named
 * "hierarchy.level", and stores the level's DBObjectID rather than the level itself. getLevel
 * resolves that ID through the owning cube dimension, and falls back to the object carried by a
 * TemporaryObjectID. The object also acts as its own PartitionHierarchyLevel, reporting the
 * hierarchy name, the level name and a depth counted from the end of the hierarchy's level list.
 */
package oracle.olap.cubedimension.model;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.property.Internal;
import oracle.olap.app.metadata.PartitionHierarchyLevel;

public class CubeDimensionHierarchyLevel extends CubeSubDimension implements PartitionHierarchyLevel
{
    public static final String TYPE = "HIERARCHY_LEVEL";

    public CubeDimensionHierarchyLevel() {}

    /**
     * Create a new hierarchy level object
     * @param hierarchy the parent hierarchy that is associated with this hierarchy level
     * @param level - the CubeDimensionLevel for this HierarchyLevel object
     */
    public CubeDimensionHierarchyLevel(CubeDimensionHierarchy hierarchy, CubeDimensionLevel level) {
        // Example: hierarchy "CAL" and level "MONTH" give the name "CAL.MONTH". getLevelName
        // parses this name back when the level cannot be resolved.
        super(hierarchy.getName() + "." + level.getName());
        // The parent is set here so that getCubeDimension, and so getLevel, can reach the owning
        // dimension.
        setParent(hierarchy);
        setLevelImpl(level);
    }

    public String getType() {
        return CubeDimensionHierarchyLevel.TYPE;
    }

    public void setLevel(CubeDimensionLevel level) {
        setLevelImpl(level);
    }

    private void setLevelImpl(CubeDimensionLevel level) {
        // A level without an ID gets a temporary one, which is also stored on the level. Later
        // calls for the same level then reuse that ID, and it can still be resolved through
        // TemporaryObjectID.getDBObject.
        DBObjectID id = level.getID();
        if (id == null) {
            id = TemporaryObjectID.createID(level);
            level.setID(id);
        }
        setProperty("hierarchyLevel", id);
    }

    public CubeDimensionLevel getLevel() {
        DBObjectID hierarchyLevelID = (DBObjectID)getProperty("hierarchyLevel");
        // Throws NullPointerException if no cube dimension is reachable through the parent.
        CubeDimensionLevel level = (CubeDimensionLevel)getCubeDimension().findOwnedObject(hierarchyLevelID);
        if (level == null) {
            if (hierarchyLevelID instanceof TemporaryObjectID) {
                // fall back to the level held by the temporary ID
                TemporaryObjectID tid = (TemporaryObjectID)hierarchyLevelID;
                if (tid.getDBObject() instanceof CubeDimensionLevel)
                    level = (CubeDimensionLevel)tid.getDBObject();
            }
            if (level == null)
                throw new IllegalStateException("Cannot find level");
        }
        return level;
    }

    public void setMap(CubeDimensionMap map) {
        setProperty("map", map);
    }

    public CubeDimensionMap getMap() {
        return (CubeDimensionMap)getProperty("map");
    }

    @Override
    @Internal
    public CubeDimension getCubeDimension() {
        if (getParent() instanceof CubeDimensionHierarchy) {
            CubeDimensionHierarchy hierarchy = (CubeDimensionHierarchy)getParent();
            return hierarchy.getCubeDimension();
        }
        return super.getCubeDimension();
    }

    @Override
    public String getHierarchyName() {
        return ((CubeDimensionHierarchy)getParent()).getName();
    }

    /**
     * When getLevel fails, this takes the text after the first dot of the name. Example:
     * "CAL.MONTH" gives "MONTH"; a name with no dot gives indexOf -1, so substring(0) returns the
     * whole name.
     */
    @Override
    public String getLevelName() {
        String levelName = null;
        CubeDimensionLevel level = null;
        try {
            level = getLevel();
        } catch (IllegalStateException e) {
            level = null;
        }
        if (level != null) {
            levelName = level.getName();
        } else {   // take the level part of "hierarchy.level"
            int delimIndex = getName().indexOf(".");
            levelName = getName().substring(delimIndex + 1);
        }
        return levelName;
    }

    /**
     * Returns the 1-based position of this wrapper in the reversed level list, matching names
     * without regard to case, or 0 if it is not found. Example: [YEAR, QUARTER, MONTH] gives MONTH
     * depth 1 and YEAR depth 3.
     */
    @Override
    public int getLevelDepth() {
        int levelDepth = 0;
        CubeDimensionHierarchyLevel[] hierLevels =
            ((CubeDimensionHierarchy)getParent()).getHierarchyLevelsReverse();
        for (int i = 0; i < hierLevels.length; i++) {
            if (hierLevels[i].getName().equalsIgnoreCase(getName())) {
                levelDepth = i + 1;
                break;
            }
        }
        return levelDepth;
    }

    @Override
    public PartitionHierarchyLevel getPartitionHierarchyLevel() {
        return this;
    }

    @Override
    public String toString() {
        return String.format("%s.%s", getHierarchyName(), getLevelName());
    }
}
