// Stand-in for the host IDE's navigator folder of database objects (oracle.dbtools.raptor.navigator.impl.ObjectFolder).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;

/**
 * A folder of one object type. Its children come from the lister given to it, run again on
 * reload; its URL is that of the type.
 */
public class ObjectFolder extends Node implements DatabaseElement {
    private final Map<String, Object> props = new ConcurrentHashMap<>();
    private final List<ObjectNode> children = new CopyOnWriteArrayList<>();
    private Function<ObjectFolder, List<ObjectNode>> lister;

    public ObjectFolder(URL url) {
        super(url);
    }

    public void setLister(Function<ObjectFolder, List<ObjectNode>> lister) {
        this.lister = lister;
    }

    public List<ObjectNode> getChildren() {
        return new ArrayList<>(children);
    }

    /** Lists the children again. */
    public void reload() {
        if (lister != null) {
            children.clear();
            for (ObjectNode n : lister.apply(this)) {
                add(n);
            }
        }
    }

    public void add(ObjectNode n) {
        n.setParent(this);
        children.add(n);
    }

    public void remove(ObjectNode n) {
        children.remove(n);
    }

    public String getConnectionName() {
        return DBURLFormatHelper.getConnectionName(getURL());
    }

    public String getSchemaName() {
        return DBURLFormatHelper.getSchema(getURL());
    }

    public String getObjectName() {
        return DBURLFormatHelper.getName(getURL());
    }

    public String getObjectType() {
        return DBURLFormatHelper.getBaseType(getURL());
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public void setProperty(String name, Object value) {
        if (value == null) {
            props.remove(name);
        } else {
            props.put(name, value);
        }
    }
}
