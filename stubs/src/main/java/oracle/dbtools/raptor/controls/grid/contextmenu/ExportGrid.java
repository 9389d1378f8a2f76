// Stand-in for the host IDE's Export item of the data grid menu (oracle.dbtools.raptor.controls.grid.contextmenu.ExportGrid).
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.ide.controller.ContextMenu;

/** Grids here export through their own table menu, so the shared menu gets nothing. */
public class ExportGrid extends GridContextMenuItem {
    private static final ExportGrid INSTANCE = new ExportGrid();

    public static ExportGrid getInstance() {
        return INSTANCE;
    }

    public void menuWillShow(ContextMenu menu) {
    }
}
