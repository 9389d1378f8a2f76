// Stand-in for the host IDE's manifest hook that gathers elements as structures (oracle.ide.extension.HashStructureHook).
package oracle.ide.extension;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import oracle.javatools.data.HashStructure;

public class HashStructureHook {
    private final List<HashStructureHookListener> listeners = new CopyOnWriteArrayList<>();
    private final HashStructure combined = new HashStructure();

    public void addHashStructureHookListener(HashStructureHookListener l) {
        listeners.add(l);
        l.listenerAttached(new HashStructureHookEvent(this, null, combined));
    }

    /** Adds the items of one manifest element, listed under the key, and tells the listeners. */
    @SuppressWarnings("unchecked")
    public void addElement(String key, HashStructure element) {
        List<HashStructure> all = combined.getAsList(key);
        if (all == null) {
            all = new ArrayList<>();
            combined.put(key, all);
        }
        List<HashStructure> items = element.getAsList(key);
        if (items != null) {
            all.addAll(items);
        }
        for (HashStructureHookListener l : listeners) {
            l.elementVisited(new HashStructureHookEvent(this, element, combined));
        }
    }
}
