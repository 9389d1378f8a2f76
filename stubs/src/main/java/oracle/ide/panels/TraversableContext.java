// Stand-in for the host IDE's data shared by the pages of a wizard or dialog (oracle.ide.panels.TraversableContext).
package oracle.ide.panels;

import oracle.ide.config.Preferences;
import oracle.ide.util.Namespace;
import oracle.javatools.data.PropertyStorage;

public class TraversableContext extends Namespace {
    /** Lets a page switch the wizard buttons. */
    public interface WizardCallbacks {
        void wizardEnableButtons(boolean back, boolean next, boolean finish);
    }

    private WizardCallbacks callbacks = (back, next, finish) -> {
    };

    public TraversableContext(Namespace parent) {
        super(parent);
    }

    /** Values are kept in the parent, the data of the whole wizard or dialog. */
    public void put(String key, Object value) {
        if (getParent() != null) {
            getParent().put(key, value);
        } else {
            super.put(key, value);
        }
    }

    public Object get(String key) {
        return find(key);
    }

    public Object find(Class<?> type) {
        for (Namespace n = this; n != null; n = n.getParent()) {
            for (Object v : n.values()) {
                if (type.isInstance(v)) {
                    return v;
                }
            }
        }
        return null;
    }

    public WizardCallbacks getWizardCallbacks() {
        return callbacks;
    }

    public void setWizardCallbacks(WizardCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public PropertyStorage getPropertyStorage() {
        return Preferences.getPreferences();
    }
}
