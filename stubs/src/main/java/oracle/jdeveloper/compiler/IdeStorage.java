// Stand-in for the host IDE's compiler storage of a node (oracle.jdeveloper.compiler.IdeStorage).
package oracle.jdeveloper.compiler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import oracle.ide.model.Node;
import oracle.ojc.interfaces.Storage;

public class IdeStorage implements Storage {
    private final Node node;
    private final Map<String, Object> properties = new ConcurrentHashMap<>();

    public IdeStorage(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
