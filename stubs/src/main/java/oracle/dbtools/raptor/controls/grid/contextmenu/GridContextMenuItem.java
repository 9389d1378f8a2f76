// Stand-in for the host IDE's context menu item of data grids (oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem).
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public abstract class GridContextMenuItem implements ContextMenuListener {
    public void menuWillHide(ContextMenu menu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }
}
