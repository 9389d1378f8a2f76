// Stand-in for the driver's SQL type codes (oracle.jdbc.OracleTypes).
package oracle.jdbc;

/**
 * Holds seven of the driver's many codes.
 */
public final class OracleTypes {
    public static final int BIT = -7;
    public static final int INTEGER = 4;
    public static final int NUMBER = 2;
    public static final int VARCHAR = 12;
    public static final int TIMESTAMP = 93;
    public static final int STRUCT = 2002;
    public static final int ARRAY = 2003;

    private OracleTypes() {
    }
}
