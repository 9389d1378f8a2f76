// Stand-in for the host's id of a data type (oracle.javatools.db.datatypes.DataTypeID).
package oracle.javatools.db.datatypes;

import java.util.Objects;

import oracle.javatools.db.DBObjectID;

public class DataTypeID implements DBObjectID {
    private final String typeName;

    public DataTypeID(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataTypeID && Objects.equals(typeName, ((DataTypeID) o).typeName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(typeName);
    }
}
