package oracle.olap.app.tree.view;

/**
 * A cell editor with the usual listener plumbing; its value is null unless a subclass says
 * otherwise.
 */
public class AbstractCellEditor extends javax.swing.AbstractCellEditor {
    public Object getCellEditorValue() {
        return null;
    }
}
