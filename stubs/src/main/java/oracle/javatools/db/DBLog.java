// Stand-in for the host's database logger (oracle.javatools.db.DBLog).
package oracle.javatools.db;

import java.util.logging.Logger;

public class DBLog {
    public static Logger getLogger() {
        return Logger.getLogger("oracle.javatools.db");
    }

    public static Logger getLogger(Object source) {
        return source == null ? getLogger() : Logger.getLogger(source.getClass().getName());
    }
}
