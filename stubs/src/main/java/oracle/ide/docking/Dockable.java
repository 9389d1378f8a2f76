// Stand-in for the host IDE's dockable window (oracle.ide.docking.Dockable).
package oracle.ide.docking;

import java.awt.Component;
import oracle.ide.layout.ViewId;

public interface Dockable {
    ViewId getId();

    String getTitleName();

    Component getGUI();
}
