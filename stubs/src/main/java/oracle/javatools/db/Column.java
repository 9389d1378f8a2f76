// Stand-in for the host's table column object (oracle.javatools.db.Column).
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataTypeUsage;

public class Column extends AbstractChildDBObject {
    public Column() {
    }

    public Column(String name, DataTypeUsage dataType) {
        super(name);
        setProperty("dataTypeUsage", dataType);
    }

    @Override
    public String getType() {
        return "COLUMN";
    }

    /** The table or view that holds the column. */
    public SchemaObject getRelation() {
        return getParent() instanceof SchemaObject ? (SchemaObject) getParent() : null;
    }

    public DataTypeUsage getDataTypeUsage() {
        return (DataTypeUsage) getProperty("dataTypeUsage");
    }
}
