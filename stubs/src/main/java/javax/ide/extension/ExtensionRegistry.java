// Stand-in for the IDE extension API's registry of manifest hooks (javax.ide.extension.ExtensionRegistry).
package javax.ide.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import oracle.ide.extension.HashStructureHook;

public class ExtensionRegistry {
    private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();
    private final Map<ElementName, Object> hooks = new ConcurrentHashMap<>();

    public static ExtensionRegistry getExtensionRegistry() {
        return INSTANCE;
    }

    /** The hook that collects the manifest elements of this name. */
    public Object getHook(ElementName name) {
        return hooks.computeIfAbsent(name, n -> new HashStructureHook());
    }
}
