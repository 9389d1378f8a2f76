// Stand-in for the host IDE's registry of object types that open in an editor (oracle.dbtools.raptor.navigator.db.EditableTypesRegistry).
package oracle.dbtools.raptor.navigator.db;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EditableTypesRegistry {
    private static final Set<String> TYPES = new CopyOnWriteArraySet<>();

    public static void addEditableType(String type) {
        TYPES.add(type);
    }

    public static boolean isEditableType(String type) {
        return TYPES.contains(type);
    }
}
