/*
 * Serves a Tree to tree-table views: column names and classes come from here, and cell values are
 * read from and written to each node's data object by column index. Structure queries load
 * children lazily. All roots are gathered under one synthetic root, which is rebuilt after a root
 * is added.
 */
package oracle.olap.app.tree.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * A Tree shown as a tree table. Column 0 is the tree (the node name), column 1 the value, and
 * each added column a further data slot of the nodes' data (NodeXMLData or HierarchyNodeData).
 * The roots hang under one hidden root.
 */
public class TreeTable extends Tree implements TreeTableModel {
    /**
     * The first two names are fixed; addColumn appends, and column n reads data slot n.
     */
    private final List<String> columns = new ArrayList<String>();
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Cache of the hidden root; null until getRoot builds it.
     */
    private DefaultNode root;

    public TreeTable(Class dataClass) {
        columns.add("Name");
        columns.add("Value");
    }

    public void addColumn(String name) {
        columns.add(name);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column);
    }

    public Class getColumnClass(int column) {
        // The TreeTableModel class marks column 0 as the tree column that JTreeTable renders with
        // its JTree.
        return column == 0 ? TreeTableModel.class : Object.class;
    }

    public synchronized void addRoot(Node node) {
        super.addRoot(node);
        // Dropping the cache makes the next getRoot include the new root.
        root = null;
    }

    public synchronized Object getRoot() {
        if (root == null) {
            root = new DefaultNode(this, null, "ROOT");
            // addChild leaves each root's own parent alone, so node depths ignore this hidden
            // node.
            for (Node n : getRoots()) {
                root.addChild(n);
            }
        }
        return root;
    }

    public Object getValueAt(Object node, int column) {
        Object uo = ((Node) node).getUserObject();
        if (uo instanceof NodeXMLData) {
            return ((NodeXMLData) uo).getData(column);
        }
        if (uo instanceof HierarchyNodeData) {
            return ((HierarchyNodeData) uo).getData(column);
        }
        // Other user objects, such as plain text, show only in the tree column.
        return column == 0 ? uo : null;
    }

    /**
     * The tree column, and the value columns of attribute rows.
     */
    public boolean isCellEditable(Object node, int column) {
        if (column == 0) {
            return true;
        }
        Object uo = ((Node) node).getUserObject();
        // Non-XML nodes are editable in every column; XML elements only in column 0.
        return !(uo instanceof NodeXMLData) || ((NodeXMLData) uo).isAttribute();
    }

    public void setValueAt(Object value, Object node, int column) {
        Object uo = ((Node) node).getUserObject();
        if (uo instanceof NodeXMLData) {
            ((NodeXMLData) uo).setData(column, value);
        } else if (uo instanceof HierarchyNodeData) {
            ((HierarchyNodeData) uo).setData(column, value);
        }
    }

    public Object getChild(Object parent, int index) {
        return ((Node) parent).getChild(index);
    }

    public int getChildCount(Object parent) {
        // Asking the count loads the children; getChild reads only the loaded list, so the count
        // must be asked first.
        return ((Node) parent).loadChildren().size();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((Node) parent).getChildren().indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }
}
