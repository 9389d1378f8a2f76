/*
 * Presents a TreeTable as an AbstractTreeTableModel by passing every structure, column and cell
 * call straight to it, so the TreeTable alone holds nodes and values.
 */
package oracle.olap.app.tree.model;

/**
 * A TreeTableModel over a TreeTable.
 */
public class DefaultTreeTableModel extends AbstractTreeTableModel {
    private final TreeTable treeTable;

    public DefaultTreeTableModel(TreeTable treeTable) {
        // treeTable must not be null; getRoot builds the hidden root over the roots added so far.
        super(treeTable.getRoot());
        this.treeTable = treeTable;
    }

    public Object getChild(Object parent, int index) {
        return treeTable.getChild(parent, index);
    }

    /**
     * Counting goes through TreeTable, which loads a node's children on demand.
     */
    public int getChildCount(Object parent) {
        return treeTable.getChildCount(parent);
    }

    public int getColumnCount() {
        return treeTable.getColumnCount();
    }

    public String getColumnName(int column) {
        return treeTable.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return treeTable.getColumnClass(column);
    }

    public Object getValueAt(Object node, int column) {
        return treeTable.getValueAt(node, column);
    }

    public boolean isCellEditable(Object node, int column) {
        return treeTable.isCellEditable(node, column);
    }

    public void setValueAt(Object value, Object node, int column) {
        treeTable.setValueAt(value, node, column);
    }
}
