package oracle.olap.cubetemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of a template that may be renamed on import, each with its type code (1 dimension,
 * 2 cube, 3 workspace, 4 measure folder, 5 base measure, 6 derived measure), its parent and its new
 * name. An iterator walks the entries: getNextObjectName moves on, the other getters read the
 * current entry.
 */
public class ConflictRenameMap {
    static final class Entry {
        final int type;
        final String name;
        final String parent;
        String rename;

        Entry(int type, String name, String parent, String rename) {
            this.type = type;
            this.name = name;
            this.parent = parent;
            this.rename = rename;
        }

        String current() {
            return rename == null ? name : rename;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();
    private int current = -1;

    public static int typeCode(ObjectType type) {
        switch (type) {
        case DIMENSION:
            return 1;
        case CUBE:
            return 2;
        case WORKSPACE:
            return 3;
        case MEASURE_FOLDER:
            return 4;
        case MEASURE:
            return 5;
        case DERIVED_MEASURE:
            return 6;
        default:
            return 0;
        }
    }

    public void addEntry(int type, String name) {
        addEntry(type, name, null, null);
    }

    public void addEntry(ObjectType type, String name, String parent) {
        addEntry(typeCode(type), name, parent, null);
    }

    public void addEntry(ObjectType type, String name, String parent, String newName) {
        addEntry(typeCode(type), name, parent, newName);
    }

    private void addEntry(int type, String name, String parent, String newName) {
        Entry e = find(type, parent, name);
        if (e == null)
            entries.add(new Entry(type, name, parent, newName));
        else if (newName != null)
            e.rename = newName;
    }

    public void updateEntryWithRename(int type, String name, String newName) {
        for (Entry e : entries)
            if (e.type == type && e.name.equals(name))
                e.rename = newName;
    }

    public void resetIterator() {
        current = -1;
    }

    /** Moves to the next entry and returns its name, or null after the last. */
    public String getNextObjectName() {
        if (current + 1 >= entries.size())
            return null;
        return entries.get(++current).name;
    }

    public int getType() {
        return entries.get(current).type;
    }

    public String getCurrentObjectName() {
        return entries.get(current).name;
    }

    public String getParent() {
        return entries.get(current).parent;
    }

    /** The new name of the object, or its own name when it is not renamed; null when not listed. */
    public String getRenameEntry(int type, String name) {
        for (Entry e : entries)
            if (e.type == type && e.name.equals(name))
                return e.current();
        return null;
    }

    public String getRenameEntry(int type, String parent, String name) {
        Entry e = find(type, parent, name);
        return e == null ? null : e.current();
    }

    private Entry find(int type, String parent, String name) {
        for (Entry e : entries)
            if (e.type == type && e.name.equals(name) && (e.parent == null ? parent == null : e.parent.equals(parent)))
                return e;
        return null;
    }

    int size() {
        return entries.size();
    }

    Entry get(int row) {
        return entries.get(row);
    }
}
