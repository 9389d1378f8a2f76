// Stand-in for the host IDE's displayable item (oracle.ide.model.Displayable).
package oracle.ide.model;

import javax.swing.Icon;

public interface Displayable {
    String getShortLabel();

    String getLongLabel();

    Icon getIcon();
}
