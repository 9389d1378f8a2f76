// Stand-in for the host IDE's event of a manifest hook element (oracle.ide.extension.HashStructureHookEvent).
package oracle.ide.extension;

import java.util.EventObject;
import oracle.javatools.data.HashStructure;

public class HashStructureHookEvent extends EventObject {
    private final HashStructure element;
    private final HashStructure combined;

    public HashStructureHookEvent(HashStructureHook hook, HashStructure element, HashStructure combined) {
        super(hook);
        this.element = element;
        this.combined = combined;
    }

    public HashStructure getNewElementHashStructure() {
        return element;
    }

    public HashStructure getCombinedHashStructure() {
        return combined;
    }
}
