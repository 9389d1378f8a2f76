// Stand-in for the driver's collection value (oracle.sql.ARRAY).
package oracle.sql;

import java.sql.Connection;

/** A collection value: its SQL type name and its elements. */
public class ARRAY extends Datum {
    private final ArrayDescriptor descriptor;
    private final Object[] elements;
    private final Connection conn;

    public ARRAY(ArrayDescriptor descriptor, Connection conn, Object[] elements) {
        this.descriptor = descriptor;
        this.elements = elements;
        this.conn = conn;
    }

    public ArrayDescriptor getDescriptor() {
        return descriptor;
    }

    public Object[] getOracleArray() {
        return elements;
    }

    public Connection getJavaSqlConnection() {
        return conn;
    }
}
