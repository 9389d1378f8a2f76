// Stand-in for the host IDE's listed instance of a database object (oracle.dbtools.raptor.navigator.db.model.DBObjectInstance).
package oracle.dbtools.raptor.navigator.db.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.ide.model.Displayable;

/** The columns a lister read for one object, and how its type is shown. */
public class DBObjectInstance {
    private final Map<String, Object> props = new ConcurrentHashMap<>();
    private final Displayable descriptor;

    public DBObjectInstance(Displayable descriptor) {
        this.descriptor = descriptor;
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public void setProperty(String name, Object value) {
        props.put(name, value);
    }

    public Displayable getDescriptor() {
        return descriptor;
    }
}
