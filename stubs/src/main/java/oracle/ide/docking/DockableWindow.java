// Stand-in for the host IDE's dockable tool window (oracle.ide.docking.DockableWindow).
package oracle.ide.docking;

public abstract class DockableWindow extends DockableView {
    protected DockableWindow(String id) {
        super(id);
    }
}
