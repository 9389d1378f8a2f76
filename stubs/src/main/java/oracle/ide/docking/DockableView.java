// Stand-in for the host IDE's dockable view (oracle.ide.docking.DockableView).
package oracle.ide.docking;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public abstract class DockableView extends View implements Dockable {
    private final ViewId id;

    protected DockableView(String id) {
        this.id = new ViewId(id);
    }

    public ViewId getId() {
        return id;
    }

    public boolean isVisible() {
        return DockStation.getDockStation().isShown(this);
    }
}
