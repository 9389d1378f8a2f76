// Stand-in for the host IDE's navigator node of a database object (oracle.dbtools.raptor.navigator.impl.ObjectNode).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;

/** Connection, schema, type and name come from its URL; other facts are properties. */
public class ObjectNode extends Node implements DatabaseElement {
    private final Map<String, Object> props = new ConcurrentHashMap<>();
    private ObjectFolder parent;

    public ObjectNode(URL url) {
        super(url);
    }

    /** "schema.name" of the object of the URL. */
    public static String getDefaultLongDisplay(URL url, String extra) {
        String name = DBURLFormatHelper.getName(url);
        String schema = DBURLFormatHelper.getSchema(url);
        String s = schema == null ? name : schema + "." + name;
        return extra == null ? s : s + " " + extra;
    }

    /** The factory that made the node, or null. */
    public ObjectFactory getObjectFactory() {
        return null;
    }

    public ObjectFolder getParent() {
        return parent;
    }

    void setParent(ObjectFolder parent) {
        this.parent = parent;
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

    @Override
    public String getShortLabel() {
        String n = getObjectName();
        return n != null ? n : super.getShortLabel();
    }
}
