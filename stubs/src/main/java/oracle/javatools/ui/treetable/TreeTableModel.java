// Stand-in for the UI library's tree table model (oracle.javatools.ui.treetable.TreeTableModel).
package oracle.javatools.ui.treetable;

import javax.swing.tree.TreeModel;

/** A tree whose nodes have column values. */
public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);
}
