package oracle.olap.app.tree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a node loaded from XML: slot 0 is the element or attribute name, slot 1 the
 * attribute value (none for an element), further slots are extra table columns.
 */
public class NodeXMLData {
    private final List<Object> data = new ArrayList<Object>();
    private final boolean attribute;
    private String displayName;

    public NodeXMLData(String name) {
        data.add(name);
        data.add(null);
        attribute = false;
    }

    public NodeXMLData(String name, String value) {
        data.add(name);
        data.add(value);
        attribute = true;
    }

    public String getName() {
        return (String) data.get(0);
    }

    public boolean isAttribute() {
        return attribute;
    }

    /** An attribute's column without a value (e.g. a language added later) reads as empty text. */
    public Object getData(int index) {
        Object value = index < data.size() ? data.get(index) : null;
        return value == null && attribute && index > 1 ? "" : value;
    }

    public void setData(int index, Object value) {
        while (data.size() <= index) {
            data.add(null);
        }
        data.set(index, value);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String toString() {
        return displayName != null ? displayName : getName();
    }
}
