/*
 * Describes a dimension level with an original name, a data type that the constructors default to
 * VARCHAR2(60), and its own map.
 */
package oracle.olap.cubedimension.model;

import oracle.javatools.db.DBObject;
import oracle.olap.db.model.DataTypeProperty;

public class CubeDimensionLevel extends CubeSubDimension implements DataTypeProperty
{
    public static final String TYPE = "LEVEL";

    public CubeDimensionLevel() {
        setDataType("VARCHAR2(60)");
    }

    public CubeDimensionLevel(String name) {
        super(name);
        setOriginalLevelName(name);
        setDataType("VARCHAR2(60)");
    }

    public String getType() {
        return CubeDimensionLevel.TYPE;
    }

    public void setOriginalLevelName(String name) {
        setProperty("originalLevelName", name);
    }

    public String getOriginalLevelName() {
        return (String)getProperty("originalLevelName");
    }

    public void setDataType(String dataType) {
        setProperty("dataType", dataType);
    }

    public String getDataType() {
        return (String)getProperty("dataType");
    }

    public void setMap(CubeDimensionMap map) {
        setProperty("map", map);
    }

    public CubeDimensionMap getMap() {
        return (CubeDimensionMap)getProperty("map");
    }

    @Override
    public void setParent(DBObject parent) {
        // Ignores any CubeDimensionHierarchyLevel offered as parent and keeps the current parent.
        // Hierarchy levels refer to a level by ID through setLevelImpl, so they never become its
        // owner.
        if (!(parent instanceof CubeDimensionHierarchyLevel))
            super.setParent(parent);
    }
}
