// Stand-in for the host's use of a data type with its size, precision and scale (oracle.javatools.db.datatypes.DataTypeUsage).
package oracle.javatools.db.datatypes;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.DBObjectID;

public class DataTypeUsage extends AbstractChildDBObject {
    private final Map<String, Object> attributes = new HashMap<>();

    public DataTypeUsage() {
    }

    public DataTypeUsage(DBObjectID dataTypeID) {
        setProperty("dataTypeID", dataTypeID);
    }

    @Override
    public String getType() {
        return "DATATYPEUSAGE";
    }

    public DBObjectID getDataTypeID() {
        return (DBObjectID) getProperty("dataTypeID");
    }

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }

    public void setAttributeValue(String name, Object value) {
        attributes.put(name, value);
    }
}
