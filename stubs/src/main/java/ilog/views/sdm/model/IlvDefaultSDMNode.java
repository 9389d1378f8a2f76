// Stand-in for the diagram library's model node (ilog.views.sdm.model.IlvDefaultSDMNode).
package ilog.views.sdm.model;

import java.util.HashMap;
import java.util.Map;

public class IlvDefaultSDMNode {
    private String id;
    private final Map<String, Object> properties = new HashMap<>();

    public IlvDefaultSDMNode(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}
