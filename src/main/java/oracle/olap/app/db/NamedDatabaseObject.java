/*
 * Base state for schema objects: a mutable owner, object name and column list, all settable after
 * construction. toString gives the bare name, so the owner does not show in lists.
 */
package oracle.olap.app.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A table, view or synonym in a schema, named by owner and name.
 */
public abstract class NamedDatabaseObject implements DatabaseObject {
    private String schemaName;
    private String name;
    /**
     * Starts empty, so getColumns returns a list rather than null until setColumns is given null.
     * The field itself is returned, so callers that add to it change this object.
     */
    private List<Column> columns = new ArrayList<Column>();

    protected NamedDatabaseObject(String schemaName, String name) {
        this.schemaName = schemaName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    /**
     * Only the name is used, so two objects of different owners with the same name look alike
     * here.
     */
    public String toString() {
        return name;
    }
}
