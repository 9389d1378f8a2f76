// Stand-in for the host IDE's client home lookup (oracle.dbtools.raptor.utils.TNSHelper).
package oracle.dbtools.raptor.utils;

public class TNSHelper {
    /** The client home named by the ORACLE_HOME environment variable, or null. */
    public static String getOracleHome() {
        return System.getenv("ORACLE_HOME");
    }
}
