// Stand-in for the host IDE's node cache (oracle.ide.model.NodeFactory).
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeFactory {
    private static final Map<String, Node> NODES = new ConcurrentHashMap<>();

    public static Node findOrCreate(Class<? extends Node> type, URL url) {
        return NODES.computeIfAbsent(type.getName() + " " + url, k -> {
            try {
                return type.getConstructor(URL.class).newInstance(url);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
