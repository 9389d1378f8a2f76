// Stand-in for the host IDE's display names of object properties (oracle.ide.db.PropertyDisplayRegistry).
package oracle.ide.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyDisplayRegistry {
    private static final PropertyDisplayRegistry INSTANCE = new PropertyDisplayRegistry();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public static PropertyDisplayRegistry getInstance() {
        return INSTANCE;
    }

    public void registerDisplayName(String property, String displayName) {
        names.put(property, displayName);
    }
}
