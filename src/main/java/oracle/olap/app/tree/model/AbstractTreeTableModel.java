/*
 * Subclasses supply children and column values; this base answers leaf and index questions by
 * calling getChildCount and getChild, and keeps listeners in a Swing EventListenerList under
 * TreeModelListener. Setting values does nothing here, so cells stay unchanged unless a subclass
 * overrides setValueAt.
 */
package oracle.olap.app.tree.model;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * The listener list, the root and the defaults of a TreeTableModel.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
    protected Object root;
    protected EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    /**
     * A node with zero children is a leaf, so an empty folder also shows as one.
     */
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            // Linear search by equals; a child not found yields -1.
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    public Class getColumnClass(int column) {
        return Object.class;
    }

    /**
     * Only the tree column is editable, so that clicks reach the tree.
     */
    public boolean isCellEditable(Object node, int column) {
        // With getColumnClass left returning Object, no column is editable until a subclass
        // returns TreeTableModel.class for one.
        return getColumnClass(column) == TreeTableModel.class;
    }

    public void setValueAt(Object value, Object node, int column) {
    }
}
