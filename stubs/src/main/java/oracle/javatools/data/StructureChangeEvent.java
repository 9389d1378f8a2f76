// Stand-in for the settings library's structure change event (oracle.javatools.data.StructureChangeEvent).
package oracle.javatools.data;

import java.util.EventObject;
import java.util.List;

public class StructureChangeEvent extends EventObject {
    private final List<ChangeInfo> changes;

    public StructureChangeEvent(Object source, List<ChangeInfo> changes) {
        super(source);
        this.changes = changes;
    }

    public List<ChangeInfo> getChangeDetails() {
        return changes;
    }
}
