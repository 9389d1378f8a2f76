package oracle.olap.cubedimension.model;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.property.Internal;
import oracle.olap.db.model.DataTypeProperty;

/**
 * A CubeDimensionAttribute is an attribute defined in a cube dimension,
 * as opposed to a column in a base table that is used to provide attribute values.
 */
public class CubeDimensionAttribute extends CubeDimensionsedObject implements DataTypeProperty
{
    /**
     * Role value stored under "attributeType" for an ordinary attribute. setRole falls back to it
     * when given null.
     */
    public static final String TYPE = "ATTRIBUTE";
    public static final String LONG_DESCRIPTION = "LONG_DESCRIPTION";
    public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
    public static final String END_DATE = "END_DATE";
    public static final String TIME_SPAN = "TIME_SPAN";
    public static final String USER_ATTRIBUTE = "USER";

    /**
     * Data type is set before the role, so a role that forces a type (END_DATE, TIME_SPAN) can
     * still override it. USER leaves VARCHAR2(256) as it is.
     */
    public CubeDimensionAttribute() {
        setDataType("VARCHAR2(256)");
        setRole(CubeDimensionAttribute.USER_ATTRIBUTE);
        // Both constructors set this flag, so the unboxing in getPersistedOrSpecial does not meet
        // null for objects built here.
        setPersistedOrSpecial(false);
        setAttributeAllowAutoDataTypeChange(true);
        initializeNewAttribute();
    }

    public CubeDimensionAttribute(String name) {
        super(name);
        setDataType("VARCHAR2(256)");
        setRole(CubeDimensionAttribute.USER_ATTRIBUTE);
        setPersistedOrSpecial(false);
        setAttributeAllowAutoDataTypeChange(true);
        // The first name given becomes the original name. rename changes it later only while the
        // attribute is not persisted or special.
        setOriginalAttributeName(name);
        initializeNewAttribute();
    }

    /**
     * Marks a newly created attribute as visible for all and star. Both constructors run it last.
     */
    public void initializeNewAttribute() {
        setAttributeVisibleForAll(true);
        setStar(true);
    }

    public String getType() {
        return CubeDimensionAttribute.TYPE;
    }

    public void setPersistedOrSpecial(boolean persistedOrSpecial) {
        setProperty("persistedOrSpecial", Boolean.valueOf(persistedOrSpecial));
    }

    /**
     * Return true if the attribute refers to an existing attribute that is persisted in the cube dimension
     */
    public boolean getPersistedOrSpecial() {
        // Unboxes directly with no null default, unlike the other boolean getters here.
        return (boolean)(Boolean)getProperty("persistedOrSpecial");
    }

    /**
     * A null role is stored as USER, so getRole and isDescriptionRole always see a non-null value
     * from this setter.
     */
    public void setRole(String attributeType) {
        if (attributeType == null) {
            attributeType = CubeDimensionAttribute.USER_ATTRIBUTE;
        }

        setProperty("attributeType", attributeType);
        if (attributeType.equals(CubeDimensionAttribute.END_DATE))
            setDataType("DATE");
        if (attributeType.equals(CubeDimensionAttribute.TIME_SPAN)) {
            // TIME_SPAN keeps an existing numeric type with its precision, e.g. "NUMBER(10,2)"
            // stays. Anything else, or no type, becomes plain "NUMBER".
            if (getDataType() == null || !getDataType().startsWith("NUMBER"))
                setDataType("NUMBER");
        }
    }

    public String getRole() {
        return (String)getProperty("attributeType");
    }

    public boolean isDescriptionRole() {
        if (getRole().equals(CubeDimensionAttribute.LONG_DESCRIPTION) || getRole().equals(CubeDimensionAttribute.SHORT_DESCRIPTION))
            return true;
        return false;
    }

    public void setLanguage(String language) {
        setProperty("attributeLanguage", language);
    }

    public String getLanguage() {
        return (String)getProperty("attributeLanguage");
    }

    public void setAttributeVisibleForAll(boolean attributeVisibleForAll) {
        setProperty("attributeVisibleForAll", Boolean.valueOf(attributeVisibleForAll));
    }

    public boolean isAttributeVisibleForAll() {
        Boolean attributeVisibleForAll = (Boolean)getProperty("attributeVisibleForAll");
        if (attributeVisibleForAll != null)
            return attributeVisibleForAll.booleanValue();
        return false;
    }

    public boolean isAttributeAllowAutoDataTypeChange() {
        Boolean attributeAllowAutoDataTypeChange = (Boolean)getProperty("attributeAllowAutoDataTypeChange");
        if (attributeAllowAutoDataTypeChange != null)
            return attributeAllowAutoDataTypeChange.booleanValue();
        return false;
    }

    public void setAttributeAllowAutoDataTypeChange(boolean attributeAllowAutoDataTypeChange) {
        setProperty("attributeAllowAutoDataTypeChange", Boolean.valueOf(attributeAllowAutoDataTypeChange));
    }

    public void setIndex(boolean index)
    { setProperty("index", Boolean.valueOf(index)); }

    public boolean isIndex()
    {
        Boolean index = (Boolean)getProperty("index");
        if (index != null)
            return index.booleanValue();
        return false;
    }

    public void setStar(boolean star) {
        setProperty("star", Boolean.valueOf(star));
    }

    public boolean isStar() {
        Boolean star = (Boolean)getProperty("star");
        if (star != null)
            return star.booleanValue();
        return false;
    }

    public void setNls(boolean nls)
    { setProperty("nls", Boolean.valueOf(nls)); }

    /**
     * Return flag indicating that this attribute is a regular attribute name
     * or a flag indicating that it's a language specific attribute for multi-language attributes.
     */
    public boolean isNls()
    {
        Boolean nls = (Boolean)getProperty("nls");
        if (nls != null)
            return nls.booleanValue();
        return false;
    }

    /**
     * If there are multiple attributes with the same name for multi-language attributes,
     * this is the name of the "internal" attribute name
     * that holds all the values for language attributes
     */
    public void setGroupName(String groupName)
    { setProperty("groupName", groupName); }

    public String getGroupName()
    { return (String)getProperty("groupName"); }

    public void setOriginalAttributeName(String oname) {
        setProperty("originalAttributeName", oname);
    }

    public String getOriginalAttributeName() {
        return (String)getProperty("originalAttributeName");
    }

    public void setDataType(String dataType) {
        setProperty("dataType", dataType);
    }

    public String getDataType() {
        return (String)getProperty("dataType");
    }

    public void addSpreadedAttribute(CubeDimensionSpreadedAttribute spreadedAttribute) {
        getChildSupport("spreadedAttributes").addChild(spreadedAttribute);
    }

    @Internal
    public CubeDimensionSpreadedAttribute[] getSpreadedAttributes() {
        return (CubeDimensionSpreadedAttribute[])getChildSupport("spreadedAttributes").getChildArray(CubeDimensionSpreadedAttribute.class);
    }

    /**
     * Case-insensitive match on level name. Returns the first match, or null when none matches or
     * there are no spread attributes.
     */
    public CubeDimensionSpreadedAttribute getSpreadedAttribute(String levelName) {
        for (CubeDimensionSpreadedAttribute spreadAttr : getSpreadedAttributes()) {
            if (spreadAttr.getLevelName().equalsIgnoreCase(levelName))
                return spreadAttr;
        }
        return null;
    }

    public void setSpreadedAttributes(CubeDimensionSpreadedAttribute[] spreadedAttributes) {
        getChildSupport("spreadedAttributes").setChildArray(spreadedAttributes);
    }

    /**
     * Same as getSpreadedAttribute, but matches the level's original name, ignoring case.
     */
    public CubeDimensionSpreadedAttribute getSpreadedAttributeUsingOriginal(String levelOriginalName) {
        for (CubeDimensionSpreadedAttribute spreadAttr : getSpreadedAttributes()) {
            if (spreadAttr.getLevelOriginalName().equalsIgnoreCase(levelOriginalName))
                return spreadAttr;
        }
        return null;
    }

    /**
     * @param newName - new name of an existing attribute.
     * Update references to the old name to use the new name instead,
     * in the maps of this attribute's cube dimension and, if given, of the passed dimension.
     */
    public void rename(CubeDimension dimension, String newName) {
        // The old name is read before any change. The map updates match on it, and setName runs
        // only at the end.
        String oldName = getName();
        // rename references to attributes in all maps and sub-maps, changing original names as well
        setAttributeMapNameAndOriginal(getCubeDimension().getMap(), oldName, newName);
        for (CubeDimensionHierarchy hierarchy : getCubeDimension().getHierarchies()) {
            setAttributeMapNameAndOriginal(hierarchy.getMap(), oldName, newName);
            for (CubeDimensionHierarchyLevel level : hierarchy.getHierarchyLevels()) {
                setAttributeMapNameAndOriginal(level.getMap(), oldName, newName);
            }
        }

        if (dimension != null) {
            // rename references to attributes in all maps and sub-maps, without changing original names
            setAttributeMapName(dimension.getMap(), oldName, newName);
            for (CubeDimensionHierarchy hierarchy : dimension.getHierarchies()) {
                setAttributeMapName(hierarchy.getMap(), oldName, newName);
                for (CubeDimensionHierarchyLevel level : hierarchy.getHierarchyLevels()) {
                    setAttributeMapName(level.getMap(), oldName, newName);
                }
            }
        }

        setName(newName);
        // Persisted or special attributes keep their original name, which still identifies the
        // stored attribute. Others follow the new name.
        if (getPersistedOrSpecial() == false)
            setOriginalAttributeName(newName);
    }

    /**
     * @param newName - new name of this attribute.
     * If the dimension's sort attribute is this attribute, point it to the new name.
     */
    public void synchSortAttributeName(CubeDimension dim, String newName) {
        // Reads the current name as the old one, so this must run before rename. After setName it
        // would compare against the new name.
        String oldName = getName();
        String sortName = dim.getDimensionSortAttributeName();
        // Updates only when the sort attribute still resolves, matches this attribute ignoring
        // case, and the name actually changes. A case-only rename leaves it alone.
        if (sortName != null && newName != null &&
            dim.findAttribute(sortName) != null &&
            sortName.equalsIgnoreCase(oldName) && !oldName.equalsIgnoreCase(newName))
        {
            dim.setDimensionSortAttributeName(newName);
        }
    }

    /**
     * Rename the reference to the attribute in the map, using the attributeMap's mapAttribute
     * property to locate the relevant attribute map, and set the original name if it is missing.
     */
    private void setAttributeMapNameAndOriginal(CubeDimensionMap map, String targetAttrName, String actualName) {
        // A null map is skipped. An existing original map name is kept, and it is set only when
        // missing.
        if (map != null) {
            CubeDimensionAttributeMap[] attrMaps = map.getAttributeMaps();
            for (CubeDimensionAttributeMap attrMap : attrMaps) {
                if (attrMap.getMapAttribute().equals(targetAttrName)) {
                    attrMap.setMapAttributeAndOriginal(actualName);
                }
            }
        }
    }

    private void setAttributeMapName(CubeDimensionMap map, String targetAttrName, String actualName) {
        if (map != null) {
            CubeDimensionAttributeMap[] attrMaps = map.getAttributeMaps();
            for (CubeDimensionAttributeMap attrMap : attrMaps) {
                if (attrMap.getMapAttribute().equals(targetAttrName)) {
                    attrMap.setMapAttribute(actualName);
                }
            }
        }
    }


    /**
     * The original name is filled in once, on first naming. Later renames do not touch it here.
     */
    @Override
    public void setName(String name) {
        super.setName(name);
        if (getOriginalAttributeName() == null)
            setOriginalAttributeName(name);
    }

    @Override
    public void setParent(DBObject parent) {
        if (parent instanceof CubeDimension)
            super.setParent(parent);
    }
}
