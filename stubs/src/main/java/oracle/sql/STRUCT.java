// Stand-in for the driver's object type value (oracle.sql.STRUCT).
package oracle.sql;

import java.sql.Connection;

/** An object value: its SQL type name and its attributes in declared order. */
public class STRUCT extends Datum {
    private final String typeName;
    private final Object[] attributes;
    private final Connection conn;

    public STRUCT(String typeName, Object[] attributes, Connection conn) {
        this.typeName = typeName;
        this.attributes = attributes;
        this.conn = conn;
    }

    public Object[] getAttributes() {
        return attributes;
    }

    public Connection getJavaSqlConnection() {
        return conn;
    }
}
