// Stand-in for the host's description of a change to a database object (oracle.javatools.db.event.DBObjectChange).
package oracle.javatools.db.event;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.SystemObject;

public class DBObjectChange {
    private final Map<String, PropertyChangeEvent> properties = new LinkedHashMap<>();
    private final List<Object> added;
    private final List<Object> removed;

    public DBObjectChange(PropertyChangeEvent[] events, List<Object> added, List<Object> removed) {
        if (events != null)
            for (PropertyChangeEvent e : events)
                properties.put(e.getPropertyName(), e);
        this.added = added == null ? Collections.emptyList() : new ArrayList<>(added);
        this.removed = removed == null ? Collections.emptyList() : new ArrayList<>(removed);
    }

    /** Tells the object's listeners that its properties changed. */
    public static void firePropertyChanged(SystemObject object, PropertyChangeEvent[] events) {
        if (object instanceof AbstractDBObject)
            ((AbstractDBObject) object).fireChange(new DBObjectChange(events, null, null));
    }

    public Map<String, PropertyChangeEvent> getPropertiesChanged() {
        return properties;
    }

    public Collection<String> getAllChangedProperties() {
        return new ArrayList<>(properties.keySet());
    }

    public List getOwnedObjectsAdded() {
        return added;
    }

    public List getOwnedObjectsRemoved() {
        return removed;
    }
}
