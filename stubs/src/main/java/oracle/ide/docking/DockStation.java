// Stand-in for the host IDE's docking manager; each dockable shows in its own tool window (oracle.ide.docking.DockStation).
package oracle.ide.docking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JDialog;
import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

public class DockStation {
    private static final DockStation INSTANCE = new DockStation();
    private final Map<ViewId, Dockable> dockables = new ConcurrentHashMap<>();
    private final Map<Dockable, JDialog> windows = new ConcurrentHashMap<>();

    public static DockStation getDockStation() {
        return INSTANCE;
    }

    /**
     * Only records the dockable by its id and ignores the position, where the host IDE places it
     * in its layout by the param.
     */
    public void dock(Dockable dockable, DockingParam param) {
        dockables.put(dockable.getId(), dockable);
    }

    public Dockable findDockable(ViewId id) {
        return id == null ? null : dockables.get(id);
    }

    public int getDockableStatus(Dockable dockable) {
        return isShown(dockable) ? 1 : 0;
    }

    boolean isShown(Dockable dockable) {
        JDialog d = windows.get(dockable);
        return d != null && d.isVisible();
    }

    void setVisible(Dockable dockable, boolean visible) {
        JDialog d = windows.computeIfAbsent(dockable, k -> {
            JDialog w = new JDialog(Ide.getMainWindow(), k.getTitleName());
            w.getContentPane().add(k.getGUI());
            w.setSize(320, 480);
            return w;
        });
        d.setVisible(visible);
    }
}
