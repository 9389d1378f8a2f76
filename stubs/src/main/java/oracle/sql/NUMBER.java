// Stand-in for the driver's number value (oracle.sql.NUMBER).
package oracle.sql;

import java.math.BigDecimal;

public class NUMBER extends Datum {
    private final BigDecimal value;

    public NUMBER(BigDecimal value) {
        this.value = value;
    }

    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
