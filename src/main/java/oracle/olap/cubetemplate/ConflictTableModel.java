package oracle.olap.cubetemplate;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import oracle.olap.app.Resources;

/**
 * The rows of the name conflict dialog, one per entry of the rename map: 0 whether the name is
 * free, 1 the type code, 2 the parent, 3 the name (editable; an edit becomes the entry's new name)
 * and 4 what the name collides with. A name collides with an object of the schema or with the name
 * of another entry under the same parent.
 */
@SuppressWarnings("serial")
public class ConflictTableModel extends AbstractTableModel {
    private static final String[] HEADERS = { "", "NAMESPACE_CONFLICT_PANEL_TYPE_LABEL", "NAMESPACE_CONFLICT_PANEL_PARENT_LABEL",
            "NAMESPACE_CONFLICT_PANEL_NAME_LABEL", "NAMESPACE_CONFLICT_PANEL_CONFLICT.DETAILS_LABEL" };
    private final ConflictRenameMap renamer;
    private final NamespaceValidator validator;
    private final Resources resources;

    public ConflictTableModel(ConflictRenameMap renamer, NamespaceValidator validator, Resources resources) {
        this.renamer = renamer;
        this.validator = validator;
        this.resources = resources;
    }

    public int getRowCount() {
        return renamer.size();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "" : resources.getString(HEADERS[column]);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 3;
    }

    public Object getValueAt(int row, int column) {
        ConflictRenameMap.Entry e = renamer.get(row);
        switch (column) {
        case 0:
            return getCollision(row) == NamespaceValidator.Collision.NONE;
        case 1:
            return e.type;
        case 2:
            return e.parent;
        case 3:
            return e.current();
        default:
            NamespaceValidator.Collision c = getCollision(row);
            return c == null || c == NamespaceValidator.Collision.NONE ? "" : resources.getString(c.getKey());
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String name = value == null ? "" : value.toString().trim().toUpperCase();
        ConflictRenameMap.Entry e = renamer.get(row);
        e.rename = name.equals(e.name) ? null : name;
        // any row's status and details may change with this name
        fireTableRowsUpdated(0, getRowCount() - 1);
        // the dialog's OK button follows updates of the status column
        fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, 0));
    }

    /** NONE when the name is free, null when it is empty. */
    private NamespaceValidator.Collision getCollision(int row) {
        ConflictRenameMap.Entry e = renamer.get(row);
        String name = e.current();
        if (name.length() == 0)
            return null;
        NamespaceValidator.Collision c = validator.checkForCollisions(name, e.parent);
        if (c != NamespaceValidator.Collision.NONE)
            return c;
        for (int i = 0; i < renamer.size(); i++) {
            ConflictRenameMap.Entry o = renamer.get(i);
            if (i != row && o.current().equals(name) && (o.parent == null ? e.parent == null : o.parent.equals(e.parent)))
                return NamespaceValidator.Collision.RENAMED;
        }
        return NamespaceValidator.Collision.NONE;
    }

    /** True when every name is free. */
    public boolean isFixed() {
        for (int i = 0; i < getRowCount(); i++)
            if (getCollision(i) != NamespaceValidator.Collision.NONE)
                return false;
        return true;
    }
}
