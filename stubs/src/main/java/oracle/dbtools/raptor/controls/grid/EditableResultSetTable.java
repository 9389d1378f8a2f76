// Stand-in for the host IDE's query table whose cells may be edited (oracle.dbtools.raptor.controls.grid.EditableResultSetTable).
package oracle.dbtools.raptor.controls.grid;

import oracle.dbtools.raptor.controls.IActionUpdater;

public class EditableResultSetTable extends ResultSetTable {
    private final IActionUpdater updater;

    public EditableResultSetTable(IActionUpdater updater) {
        this.updater = updater;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (updater != null) {
            updater.updateActions();
        }
    }
}
