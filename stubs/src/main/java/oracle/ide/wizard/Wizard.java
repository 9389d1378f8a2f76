// Stand-in for the host IDE's gallery wizard (oracle.ide.wizard.Wizard).
package oracle.ide.wizard;

import javax.swing.Icon;
import oracle.ide.Context;
import oracle.ide.util.MenuSpec;

public abstract class Wizard {
    public abstract boolean invoke(Context context);

    public String getShortLabel() {
        return getClass().getSimpleName();
    }

    public Icon getIcon() {
        return null;
    }

    public MenuSpec getMenuSpecification() {
        return null;
    }

    public boolean isAvailable(Context context) {
        return true;
    }
}
