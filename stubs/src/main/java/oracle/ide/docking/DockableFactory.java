// Stand-in for the host IDE's factory of dockables (oracle.ide.docking.DockableFactory).
package oracle.ide.docking;

import oracle.ide.layout.ViewId;

public interface DockableFactory {
    Dockable getDockable(ViewId id);

    void install();
}
