// Stand-in for the driver's object reference (oracle.sql.REF).
package oracle.sql;

import java.sql.Connection;

/** A reference held in the client: it points at one object value. */
public class REF extends Datum {
    private STRUCT value;
    private final Connection conn;

    public REF(STRUCT value, Connection conn) {
        this.value = value;
        this.conn = conn;
    }

    public STRUCT getSTRUCT() {
        return value;
    }

    public void setValue(STRUCT value) {
        this.value = value;
    }

    public Connection getJavaSqlConnection() {
        return conn;
    }
}
