// Stand-in for the host IDE's docking helpers (oracle.ide.docking.DockUtil).
package oracle.ide.docking;

public class DockUtil {
    public static void showDockableWindow(Dockable dockable) {
        DockStation.getDockStation().setVisible(dockable, true);
    }

    public static void hideDockableWindow(Dockable dockable) {
        DockStation.getDockStation().setVisible(dockable, false);
    }
}
