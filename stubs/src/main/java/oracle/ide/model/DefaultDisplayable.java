// Stand-in for the host IDE's default displayable (oracle.ide.model.DefaultDisplayable).
package oracle.ide.model;

import javax.swing.Icon;

public class DefaultDisplayable implements Displayable {
    public String getShortLabel() {
        return "";
    }

    public String getLongLabel() {
        return getShortLabel();
    }

    public Icon getIcon() {
        return null;
    }

    public String toString() {
        return getShortLabel();
    }
}
