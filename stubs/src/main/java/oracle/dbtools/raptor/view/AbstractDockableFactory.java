// Stand-in for the host IDE's base of dockable window factories (oracle.dbtools.raptor.view.AbstractDockableFactory).
package oracle.dbtools.raptor.view;

import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockableView;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;

/** Gives the one dockable of its view id, docked where createDockingParam says. */
public abstract class AbstractDockableFactory implements DockableFactory {
    protected abstract ViewId getDefaultViewId();

    protected abstract DockingParam createDockingParam();

    protected abstract DockableView getDockableImpl();

    public Dockable getDockable(ViewId id) {
        return getDefaultViewId().equals(id) ? getDockableImpl() : null;
    }

    public void install() {
        DockStation.getDockStation().dock(getDockableImpl(), createDockingParam());
    }
}
