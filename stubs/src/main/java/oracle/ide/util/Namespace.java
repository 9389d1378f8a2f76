// Stand-in for the host IDE's chained name-value store (oracle.ide.util.Namespace).
package oracle.ide.util;

import java.util.HashMap;
import java.util.Map;

public class Namespace {
    private final Map<String, Object> values = new HashMap<>();
    private final Namespace parent;

    public Namespace() {
        this(null);
    }

    public Namespace(Namespace parent) {
        this.parent = parent;
    }

    public Namespace getParent() {
        return parent;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** Looks the key up here, then in the parents. */
    public Object find(String key) {
        for (Namespace n = this; n != null; n = n.parent) {
            if (n.values.containsKey(key)) {
                return n.values.get(key);
            }
        }
        return null;
    }

    public Iterable<Object> values() {
        return values.values();
    }
}
