// Stand-in for the driver's timestamp value (oracle.sql.TIMESTAMP).
package oracle.sql;

import java.sql.Timestamp;

public class TIMESTAMP extends Datum {
    private final Timestamp value;

    public TIMESTAMP(Timestamp value) {
        this.value = value;
    }

    public Timestamp timestampValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
