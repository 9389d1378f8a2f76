// Stand-in for the host IDE's element of a selection (oracle.ide.model.Element).
package oracle.ide.model;

import javax.swing.Icon;

public interface Element {
    Object getData();

    String getShortLabel();

    String getLongLabel();

    Icon getIcon();

    Attributes getAttributes();
}
