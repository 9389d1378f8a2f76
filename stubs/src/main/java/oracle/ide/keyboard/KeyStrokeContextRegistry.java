// Stand-in for the host IDE's registry of key binding contexts (oracle.ide.keyboard.KeyStrokeContextRegistry).
package oracle.ide.keyboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyStrokeContextRegistry {
    private final Map<String, KeyStrokeContext> contexts = new ConcurrentHashMap<>();

    public KeyStrokeContext getContext(String name) {
        return contexts.computeIfAbsent(name, KeyStrokeContext::new);
    }
}
