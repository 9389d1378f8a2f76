// Stand-in for the host's match of a registration to a database kind and version (oracle.javatools.db.extension.DatabaseMatcher).
package oracle.javatools.db.extension;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabase;

public class DatabaseMatcher {
    public enum Comparison {
        MINIMUM
    }

    private final int version;

    public DatabaseMatcher(String databaseType, int version, Comparison comparison) {
        this.version = version;
    }

    /** True for an Oracle provider whose compatible level (e.g. "11.2.0" is 112) is at least the version. */
    public boolean matches(DBObjectProvider provider) {
        if (!(provider instanceof OracleDatabase))
            return false;
        String level = ((OracleDatabase) provider).getCompatibleLevel();
        if (level == null)
            return true;
        String[] p = level.split("\\.");
        int v;
        try {
            v = Integer.parseInt(p[0]) * 10 + (p.length > 1 ? Math.min(9, Integer.parseInt(p[1])) : 0);
        } catch (NumberFormatException e) {
            return true;
        }
        return v >= version;
    }
}
