// Stand-in for the host IDE's script search path settings (oracle.dbtools.raptor.utils.SQLPLUSUtil).
package oracle.dbtools.raptor.utils;

public class SQLPLUSUtil {
    private static final SqlpathProvider PROVIDER = new SqlpathProvider();

    public static SqlpathProvider getSqlpathProvider() {
        return PROVIDER;
    }

    public static class SqlpathProvider {
        /** The SQLPATH environment variable, or null. */
        public String getSQLPATHsetting() {
            return System.getenv("SQLPATH");
        }
    }
}
