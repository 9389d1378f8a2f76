// Stand-in for the host IDE's database navigator window (oracle.dbtools.raptor.navigator.db.DBNavigatorWindow).
package oracle.dbtools.raptor.navigator.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;

/** Holds one project per connection inside the navigator's workspace. */
public class DBNavigatorWindow extends NavigatorWindow {
    private static final Workspace WORKSPACE = new Workspace();
    private static final Map<String, Project> PROJECTS = new ConcurrentHashMap<>();

    public static Project getProject(String connectionName) {
        return PROJECTS.computeIfAbsent(connectionName == null ? "" : connectionName, k -> new Project());
    }

    public static Workspace getWorkspace() {
        return WORKSPACE;
    }
}
