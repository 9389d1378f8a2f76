// Stand-in for the diagram library's data model (ilog.views.sdm.model.IlvAbstractSDMModel).
package ilog.views.sdm.model;

import java.util.Enumeration;

public abstract class IlvAbstractSDMModel {
    /** Nodes and links of the model. */
    public abstract Enumeration<?> getObjects();

    public abstract void clear();

    /** The first node (links are skipped) whose ID is the given one, or null. */
    public Object getObject(String id) {
        Enumeration<?> e = getObjects();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (!(o instanceof IlvSDMLink) && o instanceof IlvDefaultSDMNode
                    && id.equals(((IlvDefaultSDMNode) o).getID())) {
                return o;
            }
        }
        return null;
    }

    public Object getObjectProperty(Object object, String property) {
        return object instanceof IlvDefaultSDMNode ? ((IlvDefaultSDMNode) object).getProperty(property) : null;
    }

    public void setObjectProperty(Object object, String property, Object value) {
        if (object instanceof IlvDefaultSDMNode) {
            ((IlvDefaultSDMNode) object).setProperty(property, value);
        }
    }
}
