// Stand-in for the host IDE's binder of editor components to object properties (oracle.ide.db.components.ComponentFactory).
package oracle.ide.db.components;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import oracle.javatools.db.DBObject;
import static oracle.bali.share.nls.StringUtils.stripMnemonic;

public class ComponentFactory {
    private final Map<String, ComponentWrapper> wrappers = new LinkedHashMap<>();
    private boolean allowRecreate = true;

    public void setBasePath(String... path) {
    }

    public void setAllowRecreate(boolean allow) {
        allowRecreate = allow;
    }

    public ComponentWrapper registerComponent(JComponent comp, String property) {
        if (!allowRecreate && wrappers.containsKey(property)) {
            return wrappers.get(property);
        }
        ComponentWrapper w = new ComponentWrapper(comp, property);
        wrappers.put(property, w);
        return w;
    }

    public ComponentWrapper registerComponent(AbstractButton button, String label, String property) {
        button.setText(stripMnemonic(label));
        return registerComponent(button, property);
    }

    public ComponentWrapper registerComponent(JLabel label, JComponent field, String text, String property) {
        label.setText(stripMnemonic(text));
        label.setLabelFor(field);
        return registerComponent(field, property);
    }

    public ComponentWrapper registerComponent(JLabel label, JComponent field, String text, String property,
            String name) {
        field.setName(name);
        return registerComponent(label, field, text, property);
    }

    public ComponentWrapper findComponentWrapper(String property) {
        return wrappers.get(property);
    }

    /** Shows the object's property values in the registered components. */
    public void initialiseComponents(DBObject object) {
        for (ComponentWrapper w : wrappers.values()) {
            w.initialise(object);
        }
    }

    /** Writes the registered components' values into the object. */
    public void commitComponents(DBObject object) {
        for (ComponentWrapper w : wrappers.values()) {
            w.commit(object);
        }
    }
}
