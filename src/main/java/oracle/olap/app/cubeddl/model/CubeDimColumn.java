/*
 * Models one column of a cube dimension and renders it as a column clause of CREATE CUBE DIMENSION
 * DDL. Each column keeps a reference to its owning CubeDimensionCreate. It uses that owner to
 * decide level visibility, by scanning the owner's attributes for group members bound to a level.
 * Names are uppercased on the way in and on the way out, so other code can compare them with plain
 * equals against uppercased names. The dimension key, parent, end date and time span flags drive
 * both the type that getDataType reports and the clauses that toString writes.
 */
package oracle.olap.app.cubeddl.model;

import java.util.Iterator;
import java.util.Set;

public class CubeDimColumn {

    /**
     * Owning dimension; it must be non-null whenever attributeColLevels is non-empty, because
     * isAttributeVisibleAtLevel then reads its attributes.
     */
    private CubeDimensionCreate cubeDim;
    private String name;
    private String dataType;
    private boolean level;
    private boolean attributeAtLevel;
    /**
     * Level bound by attributeAtLevel; it must be non-null while that flag is true, since
     * isAttributeVisibleAtLevel and CubeDimensionCreate.getAttributeMap dereference it.
     */
    private String attributeLevelName;
    private boolean dimKey;
    private boolean parent;
    private boolean endDate;
    private boolean timeSpan;
    /**
     * Columns named in this column's GROUP clause; null or empty means toString writes no GROUP
     * part.
     */
    private Set<AttributeColLevel> attributeColLevels;

    public CubeDimColumn(CubeDimensionCreate cubeDim, String name, String dataType) {
        this.cubeDim = cubeDim;
        // The name must be non-null here, as must any value passed to setName, or toUpperCase
        // throws.
        this.name = name.toUpperCase();
        this.dataType = dataType;
    }

    public void setName(String name) {
        this.name = name.toUpperCase();
    }

    public String getName() {
        return name.toUpperCase();
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {

        // defaults to VARCHAR2(100); end date and time span columns have fixed types
        String dataTypeStr = null;

        if (dataType == null)
            dataTypeStr = "VARCHAR2(100)";
        else
            dataTypeStr = dataType;

        // Order matters: time span is tested last, so a column flagged as both end date and time
        // span reports NUMBER.
        if (this.isEndDate())
            dataTypeStr = "DATE";

        if (this.isTimeSpan())
            dataTypeStr = "NUMBER";
        return dataTypeStr;
    }

    public void setLevel(boolean isLevel) {
        this.level = isLevel;
    }

    public boolean isLevel() {
        return level;
    }

    public void setAttributeAtLevel(boolean attributeAtLevel) {
        this.attributeAtLevel = attributeAtLevel;
    }

    public boolean isAttributeAtLevel() {
        return attributeAtLevel;
    }

    public void setAttributeLevelName(String attributeLevelName) {
        this.attributeLevelName = attributeLevelName;
    }

    public String getAttributeLevelName() {
        return attributeLevelName;
    }

    /**
     * There are two paths to true. The first is this column's own level binding, compared ignoring
     * case. The second looks at each group member, finds the owner attribute of the same name that
     * is bound to a level, and compares that level. Example: a group member REGION_ID whose owner
     * attribute REGION_ID is bound at CITY makes a call with "city" return true.
     */
    public boolean isAttributeVisibleAtLevel(String levelName) {

        // check if the column is used in a "groups by"
        if (attributeAtLevel) {
            // levelName must be non-null here.
            if (attributeLevelName.toUpperCase().equals(levelName.toUpperCase()))
                return true;
        }

        if (attributeColLevels != null) {
            for (AttributeColLevel colLevel : attributeColLevels) {

                // check if this is a new column created with "group" syntax
                for (CubeDimColumn col : cubeDim.getAttributes()) {

                    if (col.attributeAtLevel && col.getName().equalsIgnoreCase(colLevel.getColumn())) {

                        String atLevel = col.attributeLevelName;
                        if (atLevel.toUpperCase().equals(levelName.toUpperCase()))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public void setDimKey(boolean isDimKey) {
        this.dimKey = isDimKey;
    }

    public boolean isDimKey() {
        return dimKey;
    }

    public void setParent(boolean isParent) {
        this.parent = isParent;
    }

    public boolean isParent() {
        return parent;
    }

    public void setEndDate(boolean endDate) {
        this.endDate = endDate;
    }

    public boolean isEndDate() {
        return endDate;
    }

    public void setTimeSpan(boolean timeSpan) {
        this.timeSpan = timeSpan;
    }

    public boolean isTimeSpan() {
        return timeSpan;
    }

    public void setAttributeColLevels(Set<AttributeColLevel> attributeColLevel) {
        this.attributeColLevels = attributeColLevel;
    }

    public Set<AttributeColLevel> getAttributeColLevels() {
        return attributeColLevels;
    }

    public AttributeColLevel getAttributeVisibleForLevel(String levelName) {
        return null;
    }

    /*
    * Two columns are equal if they have the same name
     */
    @Override
    public boolean equals(Object obj) {

        // Equality is by exact name, and a String can also equal a column.
        // CubeDimensionCreate.getAttributes relies on this to match level names against columns,
        // which works because both sides are stored uppercase.
        if (obj instanceof CubeDimColumn) {

            CubeDimColumn col = (CubeDimColumn) obj;

            if (col.name != null) {
                if (col.name.equals(this.name))
                    return true;
                else
                    return false;
            }

        } else if (obj instanceof String folder) {

            if (folder != null) {
                if (folder.equals(this.name))
                    return true;
                else
                    return false;
            }

        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is kept consistent with equals by using the name; a nameless column falls back
        // to its identity hash.
        if (name != null)
            return name.hashCode();
        else
            return super.hashCode();
    }

    /**
     * Writes the lowercased name, then the type unless the column is end date or time span, then
     * DIMENSION KEY and PARENT. END DATE, TIME SPAN and the GROUP list are written only when there
     * are group members. Example: a dimension key ID of type NUMBER gives "id NUMBER DIMENSION
     * KEY".
     */
    @Override
    public String toString() {

        // NAME VARCHAR2(30) {DIMENSION KEY|PARENT|{END DATE|TIME SPAN} GROUP (col[,col])}

        StringBuffer sb = new StringBuffer(name.toLowerCase());

        if (!endDate && !timeSpan)
            sb.append(" " + getDataType());

        if (dimKey)
            sb.append(" DIMENSION KEY");

        if (parent)
            sb.append(" PARENT");

        if (attributeColLevels != null && attributeColLevels.size() > 0) {

            if (endDate)
                sb.append(" END DATE");

            if (timeSpan)
                sb.append(" TIME SPAN");

            sb.append(" GROUP (\n");
            Iterator it = attributeColLevels.iterator();
            while (it.hasNext()) {
                AttributeColLevel c = (AttributeColLevel) it.next();
                sb.append("    " + c.getColumn() + ",\n");
            }
            // Drops the ",\n" after the last member, so the closing parenthesis follows it
            // directly.
            if (sb.toString().endsWith(",\n"))
                sb.delete(sb.length() - 2, sb.length());
            sb.append(")");
        }
        return sb.toString();
    }

}
