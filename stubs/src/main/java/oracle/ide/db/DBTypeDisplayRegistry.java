// Stand-in for the host IDE's registry of database object type displays (oracle.ide.db.DBTypeDisplayRegistry).
package oracle.ide.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBTypeDisplayRegistry {
    private static final List<DBTypeDisplayRegistryEntry> ENTRIES = new CopyOnWriteArrayList<>();

    public static void addDBTypeRegistry(DBTypeDisplayRegistryEntry entry) {
        ENTRIES.add(entry);
    }

    /** The display of a type, from the entry added last that knows it. */
    public static DBTypeDisplayRegistryEntry.TypeDisplay getTypeDisplay(String type) {
        DBTypeDisplayRegistryEntry.TypeDisplay found = null;
        for (DBTypeDisplayRegistryEntry e : ENTRIES) {
            DBTypeDisplayRegistryEntry.TypeDisplay d = e.getTypes().get(type);
            if (d != null) {
                found = d;
            }
        }
        return found;
    }
}
