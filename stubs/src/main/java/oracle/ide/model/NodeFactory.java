// Stand-in for the host IDE's node cache (oracle.ide.model.NodeFactory).
package oracle.ide.model;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeFactory {
    private static final Map<String, Node> NODES = new ConcurrentHashMap<>();

    public static Node findOrCreate(Class<? extends Node> type, URL url) throws IllegalAccessException, InstantiationException {
        String key = type.getName() + " " + url;
        Node n = NODES.get(key);
        if (n == null) {
            try {
                n = type.getConstructor(URL.class).newInstance(url);
            } catch (NoSuchMethodException | java.lang.reflect.InvocationTargetException e) {
                throw (InstantiationException) new InstantiationException(e.toString()).initCause(e);
            }
            Node old = NODES.putIfAbsent(key, n);
            n = old != null ? old : n;
        }
        return n;
    }
}
