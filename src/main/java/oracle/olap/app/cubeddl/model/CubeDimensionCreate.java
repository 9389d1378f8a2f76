/*
 * Builds the model of a cube dimension from its columns, hierarchies, an optional source select
 * query and an AWSpecification. From that model it renders CREATE CUBE DIMENSION DDL, plus DDL for
 * a shadow table whose name is the dimension name with "$" appended. Columns and hierarchies sit
 * in insertion-ordered sets, so DDL lists them in the order they were added, and a second entry
 * with an existing name is dropped. Column roles are derived rather than stored: an attribute is
 * any column that no hierarchy lists as a level and that is neither the dimension key nor the
 * parent. Mapping turns a level or attribute into "source.column" by pairing mapColumns with the
 * select query's columns by position.
 */
package oracle.olap.app.cubeddl.model;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.olap.app.olapmetadata.NamedObjectWithDesc;

public class CubeDimensionCreate extends NamedObjectWithDesc implements MapDefinition {

    /**
     * Because CubeDimColumn equality is by name, adding a column whose name already exists leaves
     * the set unchanged, yet addColumn(String, String) still returns the new, unstored object.
     */
    private Set<CubeDimColumn> columns;
    /**
     * Names that line up by index with selectQuery's columns; getLevelMap relies on this
     * alignment.
     */
    private List<String> mapColumns;
    private SelectQuery selectQuery;
    private Set<Hierarchy> hierarchies;
    private boolean time;
    private AWSpecification awSpec;

    /**
     * Both sets are created here, so they are never null; mapColumns, selectQuery and awSpec stay
     * null until they are set.
     */
    public CubeDimensionCreate(String name) {
        super(name, null);
        columns = new LinkedHashSet<CubeDimColumn>();
        hierarchies = new LinkedHashSet<Hierarchy>();
    }

    public CubeDimensionCreate() {
        this(null);
    }

    /**
     * Builds the column with this dimension as its owner, which the column's level-visibility
     * check needs.
     */
    public CubeDimColumn addColumn(String name, String dataType) {
        CubeDimColumn col = new CubeDimColumn(this, name, dataType);
        columns.add(col);
        return col;
    }

    /**
     * Adds a column built elsewhere; its owner reference is not changed here.
     */
    public void addColumn(CubeDimColumn col) {
        columns.add(col);
    }

    public void addHierarchy(Hierarchy hier) {
        hierarchies.add(hier);
    }

    public Set<Hierarchy> getHierarchies() {
        return hierarchies;
    }

    public SelectQuery getSelectQuery() {
        return selectQuery;
    }

    public void setSelectQuery(SelectQuery sq) {
        this.selectQuery = sq;
    }

    public List<String> getMapColumns() {
        return mapColumns;
    }

    public void setMapColumns(List<String> mc) {
        this.mapColumns = mc;
    }

    public void setAWSpecification(AWSpecification spec) {
        awSpec = spec;
    }

    public AWSpecification getAWSpecification() {
        return awSpec;
    }

    /**
     * The match is exact and case-sensitive, and Hierarchy stores names uppercased, so the
     * argument must be uppercase to be found; returns null when there is no match.
     */
    public Hierarchy getHierarchy(String hierarchyName) {

        for (Hierarchy hier : getHierarchies()) {
            if (hier.getName().equals(hierarchyName))
                return hier;
        }
        return null;
    }

    /**
     * The set is rebuilt into a new HashSet on every call, so its order is not the column order
     * and changing it does not affect the dimension. Example: levels YEAR and QUARTER with columns
     * YEAR, QUARTER, ID (dimension key) and NAME give {NAME}.
     */
    public Set<CubeDimColumn> getAttributes() {

        // An attribute is:
        // 1- Not part of a level
        // 2- Not a parent
        // 3- Not a dim key
        Set<CubeDimColumn> levels = new HashSet<CubeDimColumn>();
        Set<CubeDimColumn> attributes = new HashSet<CubeDimColumn>();

        for (Hierarchy hier : hierarchies) {
            for (String level : hier.getLevels()) {
                for (CubeDimColumn col : columns) {
                    // This compares a column with a String, relying on both being uppercase; the
                    // inner loop stops at the first column that matches.
                    if (col.equals(level)) {
                        levels.add(col);
                        break;
                    }
                }
            }
        }

        for (CubeDimColumn col : columns) {
            if (!levels.contains(col))
                if (!col.isDimKey())
                    if (!col.isParent())
                        attributes.add(col);
        }

        return attributes;
    }

    /**
     * Returns the first flagged column in insertion order, or null if no column is flagged.
     */
    public CubeDimColumn getDimensionKey() {
        for (CubeDimColumn col : columns) {
            if (col.isDimKey())
                return col;
        }
        return null;
    }

    public CubeDimColumn getParent() {
        for (CubeDimColumn col : columns) {
            if (col.isParent())
                return col;
        }
        return null;
    }

    public boolean isFlat() {
        if (hierarchies.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * True as soon as any hierarchy was declared without levels.
     */
    public boolean isValueHierarchy() {
        for (Hierarchy hier : hierarchies) {
            if (hier.getLevels().size() == 0)
                return true;
        }
        return false;
    }

    public void setTime(boolean time) {
        this.time = time;
    }

    public boolean isTime() {
        return time;
    }

    public boolean isAttributeVisibleForLevel(CubeDimColumn cubeDimColumn, String levelName) {
        if (cubeDimColumn.isAttributeVisibleAtLevel(levelName)) {
            return true;
        }
        return false;
    }

    public AttributeColLevel getAttributeVisibleForLevel(CubeDimColumn cubeDimColumn, String levelName) {
        return cubeDimColumn.getAttributeVisibleForLevel(levelName);
    }

    /**
     * Only attributes are searched, so a level, key or parent column flagged as end date is not
     * returned; with several flagged attributes, HashSet order decides which one comes back.
     */
    public CubeDimColumn getEndDateAttribute() {

        for (CubeDimColumn column : getAttributes()) {
            if (column.isEndDate())
                return column;
        }
        return null;
    }

    public CubeDimColumn getTimeSpanAttribute() {

        for (CubeDimColumn column : getAttributes()) {
            if (column.isTimeSpan())
                return column;
        }
        return null;
    }

    public boolean isMapped() {
        return selectQuery != null;
    }

    /**
     * Finds levelName's position in mapColumns, ignoring case, then takes the select column at
     * that position and prefixes it with getFrom. Example: mapColumns [YEAR, QTR], query columns
     * [y_col, q_col] and source T give getLevelMap("qtr") = "T.q_col". Returns null when
     * mapColumns is unset, the name is absent, or there is no matching select column.
     */
    public String getLevelMap(String levelName) {

        int index = 0;
        boolean found = false;

        if (mapColumns == null)
            return null;

        for (String levelMap : mapColumns) {
            if (levelMap.equalsIgnoreCase(levelName)) {
                found = true;
                break;
            }
            index++;
        }

        // The size check covers a mapColumns list longer than the select list.
        if (found && selectQuery != null && selectQuery.getColumns().size() > index)
            return getFrom() + "." + selectQuery.getColumns().get(index);

        return null;
    }

    /**
     * Prefers the mapping of a group member that is bound at levelName; otherwise it falls back to
     * the mapping of the column's own name.
     */
    public String getAttributeMap(CubeDimColumn cubeDimColumn, String levelName) {

        if (cubeDimColumn.getAttributeColLevels() != null) {

            for (AttributeColLevel colLevel : cubeDimColumn.getAttributeColLevels()) {

                for (CubeDimColumn dimColumn : columns) {

                    if (dimColumn.getName().equalsIgnoreCase(colLevel.getColumn())) {
                        if (dimColumn.isAttributeAtLevel()) {
                            if (dimColumn.getAttributeLevelName().equalsIgnoreCase(levelName)) {
                                return getLevelMap(dimColumn.getName());
                            }
                        }
                    }
                }
            }
        }
        return getLevelMap(cubeDimColumn.getName());
    }

    /**
     * Returns an empty string when no select query is set.
     */
    public String getFrom() {
        if (selectQuery != null) {
            return selectQuery.getFrom();
        }
        return "";
    }

    public String getShadowTableName() {
        return getName() + "$";
    }

    public String dropShadowTable() {

        StringBuffer ddl = new StringBuffer("DROP TABLE " + getShadowTableName());
        return ddl.toString();
    }

    /**
     * Lists each column with its resolved type. A PRIMARY KEY made of the level names in order is
     * added only when there is exactly one hierarchy and it has levels. Example, using main's
     * data: "CREATE TABLE <name>$ (\n  YEAR NUMBER,\n  QUARTER VARCHAR2(20),\n  MONTH
     * VARCHAR2(20), PRIMARY KEY (YEAR,QUARTER,MONTH))".
     */
    public String createShadowTable() {

        StringBuffer ddl = new StringBuffer("CREATE TABLE " + getShadowTableName() + " (\n");

        for (CubeDimColumn col : columns) {
            ddl.append("  " + col.getName() + " " + col.getDataType() + ",\n");
        }
        // Trims the last ",\n" so the PRIMARY KEY clause or the closing parenthesis follows the
        // last column directly.
        if (ddl.toString().endsWith(",\n"))
            ddl.delete(ddl.length() - 2, ddl.length());

        if (getHierarchies().size() == 1) {

            for (Hierarchy hier : getHierarchies()) {
                if (hier.getLevels().size() > 0) {
                    ddl.append(", PRIMARY KEY (");
                    for (String level : hier.getLevels()) {
                        ddl.append(level + ",");
                    }
                    if (ddl.toString().endsWith(","))
                        ddl.delete(ddl.length() - 1, ddl.length());
                    ddl.append(")");
                }
            }
        }

        ddl.append(")");

        return ddl.toString();
    }

    public String drop() {
        return "DROP CUBE DIMENSION " + getName().toLowerCase();
    }

    /**
     * Writes each column and then each hierarchy on its own line followed by a comma, trims the
     * final ",\n", and ends with ");\n", unlike the shadow table DDL.
     */
    @Override
    public String toString() {

    /*
     CREATE CUBE DIMENSION channel [TIME]
     (
     channel_id NUMBER [DIMENSION KEY],
     channel_class VARCHAR2(100) [PARENT],
     channel_desc VARCHAR2(100), HIERARCHY term_hier (channel_term CHILD OF channel_class)
     )
     
     CREATE CUBE DIMENSION end_date_hier TIME (
     fiscal_week VARCHAR2(10) DIMENSION KEY,
     fw_end DATE [END DATE|TIME SPAN],
     HIERARCHY 4weeks_hier (fiscal_week))
     */

        StringBuffer ddl = new StringBuffer("CREATE CUBE DIMENSION " + getName().toLowerCase());

        if (time)
            ddl.append(" TIME");

        ddl.append(" (\n");

        for (CubeDimColumn col : columns) {
            ddl.append("  " + col.toString() + ",\n");
        }

        for (Hierarchy hier : hierarchies) {
            ddl.append("  " + hier.toString() + ",\n");
        }

        if (ddl.toString().endsWith(",\n"))
            ddl.delete(ddl.length() - 2, ddl.length());

        ddl.append(");\n");
        return ddl.toString();
    }

    /**
     * Demonstration that builds a dimension with one three-level hierarchy and prints its DDL.
     */
    public static void main(String s[]) {

        CubeDimensionCreate dim = new CubeDimensionCreate("geog");
        dim.addColumn("year", "NUMBER");
        dim.addColumn("quarter", "VARCHAR2(20)");
        dim.addColumn("month", "VARCHAR2(20)");
        Hierarchy h = new Hierarchy("Standard");
        h.addLevel("year");
        h.addLevel("quarter");
        h.addLevel("month");
        dim.addHierarchy(h);
        System.out.println(dim.toString());
    }
}
