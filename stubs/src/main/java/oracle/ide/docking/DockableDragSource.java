// Stand-in for the host IDE's dockable drag source marker (oracle.ide.docking.DockableDragSource).
package oracle.ide.docking;

public interface DockableDragSource {
}
