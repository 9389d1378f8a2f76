// Stand-in for the host IDE's database version lookup (oracle.dbtools.raptor.utils.RaptorVersionTracker).
package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RaptorVersionTracker {
    /** The dotted version that the connection's database reports. */
    public static Version getDbVersion(Connection conn) {
        String v = "0";
        try {
            Matcher m = Pattern.compile("\\d+(\\.\\d+)*").matcher(conn.getMetaData().getDatabaseProductVersion());
            if (m.find()) {
                v = m.group();
            }
        } catch (SQLException e) {
            ExceptionHandler.handleException(e);
        }
        return new Version(v);
    }

    public static class Version {
        private final String text;

        public Version(String text) {
            this.text = text;
        }

        public String toCanonicalString() {
            return text;
        }
    }
}
