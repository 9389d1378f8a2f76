// Stand-in for the host IDE's element attribute flags (oracle.ide.model.Attributes).
package oracle.ide.model;

import java.util.HashSet;
import java.util.Set;

public class Attributes {
    private final Set<ElementAttributes> set = new HashSet<>();

    public void set(ElementAttributes a) {
        set.add(a);
    }

    public void unset(ElementAttributes a) {
        set.remove(a);
    }

    public boolean isSet(ElementAttributes a) {
        return set.contains(a);
    }
}
