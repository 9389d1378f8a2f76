/*
 * Holds the mapping expressions for a cube dimension or for one of its sub-dimensions: key, parent
 * key, query, where clause and join condition. It also keeps a child list of
 * CubeDimensionAttributeMap entries. Its parent may be a cube dimension directly or a
 * CubeSubDimension, and getCubeDimension walks up through either one. Each attribute map resolves
 * its attribute through that dimension, so lookups and cleanup here need a parent chain that
 * reaches a cube dimension.
 */
package oracle.olap.cubedimension.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.property.Internal;

public class CubeDimensionMap extends AbstractChildDBObject
{
    public static final String TYPE = "MAP";

    public CubeDimensionMap() {}

    public CubeDimensionMap(CubeDimension cubeDimension) {
        // The parent is set first, and the map's name is copied from the dimension's name.
        setParent(cubeDimension);
        setName(cubeDimension.getName());
    }

    public String getType() {
        return CubeDimensionMap.TYPE;
    }

    public void setKeyExpression(String keyExpression) {
        setProperty("keyExpression", keyExpression);
    }

    public String getKeyExpression() {
        return (String)getProperty("keyExpression");
    }

    public void setParentKeyExpression(String parentKeyExpression) {
        setProperty("parentKeyExpression", parentKeyExpression);
    }

    public String getParentKeyExpression() {
        return (String)getProperty("parentKeyExpression");
    }

    public void setMapQuery(String mapQuery) {
        setProperty("mapQuery", mapQuery);
    }

    public String getMapQuery() {
        return (String)getProperty("mapQuery");
    }

    public void setMapWhereClause(String mapWhereClause) {
        setProperty("mapWhereClause", mapWhereClause);
    }

    public String getMapWhereClause() {
        return (String)getProperty("mapWhereClause");
    }

    public void setMapJoinCondition(String mapJoinCondition) {
        setProperty("mapJoinCondition", mapJoinCondition);
    }

    public String getMapJoinCondition() {
        return (String)getProperty("mapJoinCondition");
    }

    public CubeDimensionAttributeMap[] getAttributeMaps() {
        return (CubeDimensionAttributeMap[])getChildSupport("attributeMaps").getChildArray(CubeDimensionAttributeMap.class);
    }

    public void removeAttributeMap(CubeDimensionAttributeMap attributeMap) {
        getChildSupport("attributeMaps").removeChild(attributeMap);
    }

    public void removeAllAttributeMaps() {
        getChildSupport("attributeMaps").clearChildren();
    }

    public void setAttributeMaps(CubeDimensionAttributeMap[] attributeMaps) {
        getChildSupport("attributeMaps").setChildArray(attributeMaps);
    }

    public void addAttributeMap(CubeDimensionAttributeMap attributeMap) {
        getChildSupport("attributeMaps").addChild(attributeMap);
    }

    /**
     * Resolves each entry's attribute and matches its name exactly, ignoring case nowhere. Entries
     * whose attribute cannot be found are skipped, and the first match is returned.
     */
    public CubeDimensionAttributeMap findAttributeMap(String aname) {
        CubeDimensionAttributeMap[] amaps =
            (CubeDimensionAttributeMap[])getChildSupport("attributeMaps").getChildArray(CubeDimensionAttributeMap.class);
        for (CubeDimensionAttributeMap amap : amaps) {
            CubeDimensionAttribute attr = amap.getAttribute();
            if (attr != null && attr.getName().equals(aname))
                return amap;
        }
        return null;
    }

    /**
     * Removes every entry whose stored attribute name no longer resolves in the cube dimension.
     * getAttribute throws NullPointerException if the map has no reachable cube dimension.
     */
    public void removeNullAttributeMaps() {
        CubeDimensionAttributeMap[] amaps =
            (CubeDimensionAttributeMap[])getChildSupport("attributeMaps").getChildArray(CubeDimensionAttributeMap.class);
        for (CubeDimensionAttributeMap amap : amaps) {
            CubeDimensionAttribute attr = amap.getAttribute();
            if (attr == null)
                removeAttributeMap(amap);
        }
    }

    @Internal
    public CubeDimension getCubeDimension() {
        // Goes through the sub-dimension's own getCubeDimension when the parent is a hierarchy or
        // level. Returns null when the parent is unset or of another type.
        DBObject parent = getParent();
        if (parent instanceof CubeSubDimension) {
            CubeSubDimension subDim = (CubeSubDimension)parent;
            return subDim.getCubeDimension();
        } else if (parent instanceof CubeDimension) {
            return (CubeDimension)parent;
        }

        return null;
    }
}
