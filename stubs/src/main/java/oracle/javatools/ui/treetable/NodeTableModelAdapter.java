// Stand-in for the UI library's tree table adapter (oracle.javatools.ui.treetable.NodeTableModelAdapter).
package oracle.javatools.ui.treetable;

import javax.swing.table.AbstractTableModel;

/** Shows the children of one node of a tree table model as table rows. */
public class NodeTableModelAdapter extends AbstractTableModel {
    private TreeTableModel model;
    private Object node;

    public NodeTableModelAdapter(TreeTableModel model, Object node) {
        setNode(model, node);
    }

    public void setNode(TreeTableModel model, Object node) {
        this.model = model;
        this.node = node;
        fireTableStructureChanged();
    }

    public TreeTableModel getTreeTableModel() {
        return model;
    }

    public Object getNodeAt(int row) {
        return model.getChild(node, row);
    }

    public int getRowCount() {
        return node == null ? 0 : model.getChildCount(node);
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(getNodeAt(row), column);
    }
}
