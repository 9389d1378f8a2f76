// Stand-in for the UI library's built breadcrumbs table (oracle.javatools.ui.builders.BuiltBreadcrumbsTable).
package oracle.javatools.ui.builders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;
import oracle.javatools.ui.treetable.NodeTableModelAdapter;
import oracle.javatools.ui.treetable.TreeTableModel;

/** A table of the children of the current node under a path label; a double click goes down. */
public class BuiltBreadcrumbsTable<T> {
    private final NodeTableModelAdapter adapter;
    private final JTable table;
    private final JLabel path = new JLabel();
    private final JPanel gui = new JPanel(new BorderLayout());
    private TreePath breadcrumbPath;
    private T selectedNode;

    @SuppressWarnings("unchecked")
    BuiltBreadcrumbsTable(TreeTableModel model, boolean showColumnSelector) {
        adapter = new NodeTableModelAdapter(model, model.getRoot());
        table = new JTable(adapter);
        gui.add(path, BorderLayout.NORTH);
        gui.add(new JScrollPane(table), BorderLayout.CENTER);
        setBreadcrumbPath(new TreePath(model.getRoot()));
        selectedNode = (T) model.getRoot();
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.getSelectedRow();
                if (e.getClickCount() == 2 && row >= 0 && !adapter.getTreeTableModel().isLeaf(adapter.getNodeAt(row))) {
                    setBreadcrumbPath(breadcrumbPath.pathByAddingChild(adapter.getNodeAt(row)));
                    setSelectedNode((T) adapter.getNodeAt(row));
                }
            }
        });
    }

    public JTable getTable() {
        return table;
    }

    public Component getGUI() {
        return gui;
    }

    public TreeTableModel getModel() {
        return adapter.getTreeTableModel();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    public TreePath getBreadcrumbPath() {
        return breadcrumbPath;
    }

    public T getSelectedNode() {
        return selectedNode;
    }

    public void setModel(TreeTableModel model, T node) {
        adapter.setNode(model, node);
    }

    /** Shows the children of the path's last node. */
    public void setBreadcrumbPath(TreePath p) {
        breadcrumbPath = p;
        path.setText(p.toString());
        adapter.setNode(adapter.getTreeTableModel(), p.getLastPathComponent());
    }

    /** The node whose children are listed. */
    public void setSelectedNode(T node) {
        selectedNode = node;
    }
}
