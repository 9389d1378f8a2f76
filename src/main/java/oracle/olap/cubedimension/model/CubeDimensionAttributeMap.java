/*
 * Links one cube dimension attribute to a map expression and an optional language, as a child of a
 * CubeDimensionMap. It holds the attribute by name, together with that attribute's original name,
 * rather than by reference. getAttribute turns the stored name back into an attribute by asking
 * the cube dimension reached through the parent map. For that lookup to keep working, the stored
 * name has to follow attribute renames through setMapAttribute or setMapAttributeAndOriginal.
 */
package oracle.olap.cubedimension.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class CubeDimensionAttributeMap extends AbstractChildDBObject
{
    public static final String ATTRIBUTE_MAP_TYPE = "ATTRIBUTE_MAP";

    public CubeDimensionAttributeMap() {}

    /**
     * Delegates to the three-argument constructor with a null language.
     */
    public CubeDimensionAttributeMap(CubeDimensionAttribute attribute, String mapExpression) {
        this(attribute, mapExpression, null);
    }

    public CubeDimensionAttributeMap(CubeDimensionAttribute attribute, String mapExpression, String language) {
        setAttributeImpl(attribute);
        setMapExpression(mapExpression);
        setLanguage(language);
    }

    public String getType() {
        return CubeDimensionAttributeMap.ATTRIBUTE_MAP_TYPE;
    }

    /**
     * Copies the attribute's name and original name as they are at call time, so a later rename of
     * the attribute is not seen here until the stored name is updated. The argument must be
     * non-null.
     */
    public void setAttributeImpl(CubeDimensionAttribute mapAttribute) {
        setMapAttribute(mapAttribute.getName());
        setOriginalMapAttributeName(mapAttribute.getOriginalAttributeName());
    }

    /**
     * Throws NullPointerException when getCubeDimension returns null. It can return null when the
     * stored name matches no attribute, and findAttributeMap and removeNullAttributeMaps rely on
     * that null.
     */
    public CubeDimensionAttribute getAttribute() {
        return getCubeDimension().findAttribute((String)getProperty("mapAttribute"));
    }

    public String getMapAttribute() {
        return (String)getProperty("mapAttribute");
    }

    public void setMapAttribute(String mapAttribute) {
        setProperty("mapAttribute", mapAttribute);
    }

    /**
     * Fills in the original name only when none is set yet, so the first name written stays as the
     * original. Example: the original is null, so renaming to "B" sets both names to "B"; renaming
     * next to "C" leaves the original as "B".
     */
    public void setMapAttributeAndOriginal(String mapAttribute) {
        setProperty("mapAttribute", mapAttribute);
        if (getOriginalMapAttributeName() == null)
            setOriginalMapAttributeName(mapAttribute);
    }

    public String getOriginalMapAttributeName() {
        return (String)getProperty("originalMapAttributeName");
    }

    public void setOriginalMapAttributeName(String originalMapAttributeName) {
        setProperty("originalMapAttributeName", originalMapAttributeName);
    }

    public void setMapExpression(String mapExpression) {
        setProperty("mapExpression", mapExpression);
    }

    public String getMapExpression() {
        return (String)getProperty("mapExpression");
    }

    public void setLanguage(String language) {
        setProperty("language", language);
    }

    public String getLanguage() {
        return (String)getProperty("language");
    }

    @Internal
    public CubeDimension getCubeDimension() {
        // Returns null when the parent is unset or is not a CubeDimensionMap.
        if (getParent() instanceof CubeDimensionMap) {
            CubeDimensionMap map = (CubeDimensionMap)getParent();
            return map.getCubeDimension();
        }
        return null;
    }
}
