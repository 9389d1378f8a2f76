// Stand-in for the diagram library's graphic object (ilog.views.IlvGraphic).
package ilog.views;

import java.awt.Graphics2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class IlvGraphic {
    private final Map<String, Object> properties = new HashMap<>();
    protected boolean fillOn = true;
    protected boolean strokeOn = true;
    private String popupMenuName;
    private String toolTipText;

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void setFillOn(boolean on) {
        fillOn = on;
    }

    public void setStrokeOn(boolean on) {
        strokeOn = on;
    }

    /** Every node can be selected here. */
    public void setSelectable(boolean on) {
    }

    public void setPopupMenuName(String name) {
        popupMenuName = name;
    }

    public String getPopupMenuName() {
        return popupMenuName;
    }

    public void setToolTipText(String text) {
        toolTipText = text;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public abstract IlvRect boundingBox();

    public abstract void draw(Graphics2D g);

    public abstract void translate(float dx, float dy);

    protected List<IlvGraphic> children() {
        return Collections.emptyList();
    }

    /** The innermost graphic at (x, y) that passes the test, or null. */
    public IlvGraphic pick(float x, float y, Predicate<IlvGraphic> test) {
        if (!boundingBox().contains(x, y)) {
            return null;
        }
        List<IlvGraphic> list = children();
        for (int i = list.size() - 1; i >= 0; i--) {
            IlvGraphic g = list.get(i).pick(x, y, test);
            if (g != null) {
                return g;
            }
        }
        return test.test(this) ? this : null;
    }

    protected static IlvRect union(List<IlvGraphic> list) {
        IlvRect r = null;
        for (IlvGraphic g : list) {
            IlvRect b = g.boundingBox();
            if (r == null) {
                r = new IlvRect(b.x, b.y, b.width, b.height);
            } else {
                r.add(b);
            }
        }
        return r == null ? new IlvRect(0, 0, 0, 0) : r;
    }
}
