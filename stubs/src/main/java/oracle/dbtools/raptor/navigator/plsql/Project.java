// Stand-in for the host IDE's record of database objects behind source files (oracle.dbtools.raptor.navigator.plsql.Project).
package oracle.dbtools.raptor.navigator.plsql;

import java.util.Collections;
import java.util.Set;

/** For each file URL, the navigator URLs of the objects its text was loaded from or saved to. */
public class Project {
    private static final Project INSTANCE = new Project();

    public static Project getInstance() {
        return INSTANCE;
    }

    /** None are recorded here. */
    public Set<String> getDbURL(String fileUrl) {
        return Collections.emptySet();
    }
}
