// Stand-in for the host IDE's record of database objects behind source files (oracle.dbtools.raptor.navigator.plsql.Project).
package oracle.dbtools.raptor.navigator.plsql;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** For each file URL, the navigator URLs of the objects its text was loaded from or saved to. */
public class Project {
    private static final Project INSTANCE = new Project();
    private final Map<String, Set<String>> dbUrls = new ConcurrentHashMap<>();

    public static Project getInstance() {
        return INSTANCE;
    }

    public Set<String> getDbURL(String fileUrl) {
        return dbUrls.getOrDefault(fileUrl, Collections.emptySet());
    }

    public void addDbURL(String fileUrl, String dbUrl) {
        dbUrls.computeIfAbsent(fileUrl, k -> ConcurrentHashMap.newKeySet()).add(dbUrl);
    }
}
