// Stand-in for the settings library's structure change listener (oracle.javatools.data.StructureChangeListener).
package oracle.javatools.data;

import java.util.EventListener;

public interface StructureChangeListener extends EventListener {
    void structureValuesChanged(StructureChangeEvent event);
}
