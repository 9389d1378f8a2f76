/*
 * Presents a VirtualTreeModel in a JTree and lets callers find, select and scroll to nodes by Node
 * rather than by path. Selection paths are built from each node's parent chain, rooted at the
 * model's root. An optional popup menu, read from an XML resource, runs add, remove and rename
 * edits on the selected member through the model, then reloads it.
 */
package oracle.olap.app.tree.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.searchbar.SearchOptions;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.Tree;
import oracle.olap.app.tree.model.VirtualTreeModel;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A JTree over a VirtualTreeModel, with search, selection by node, context properties for its
 * actions and an optional popup menu of edits.
 */
public class JTreeV extends JTree {

    public JTreeV(VirtualTreeModel model) {
        // JTree's constructor calls the overridden setModel, so root visibility is settled from
        // the start.
        super(model);
    }

    /** The synthetic root that holds several top members is not shown; a single top member is. */
    public void setModel(TreeModel model) {
        super.setModel(model);
        showRootUnlessSynthetic();
    }

    private void showRootUnlessSynthetic() {
        // Any model that is not a VirtualTreeModel keeps its root shown.
        setRootVisible(!(getModel() instanceof VirtualTreeModel && getVirtualModel().isMultipleRoot()));
    }

    public VirtualTreeModel getVirtualModel() {
        // Throws ClassCastException when another model type is set.
        return (VirtualTreeModel) getModel();
    }

    public Tree getDataTree() {
        return getVirtualModel().getTree();
    }

    public void setContextProperty(String name, Object value) {
        // Stored as client properties, so actions read them back with getClientProperty.
        putClientProperty(name, value);
    }

    public void setFolderIcon(Icon icon) {
        TreeCellRenderer r = getCellRenderer();
        // Icons change only with a DefaultTreeCellRenderer; other renderers are left as they are.
        if (r instanceof DefaultTreeCellRenderer) {
            ((DefaultTreeCellRenderer) r).setOpenIcon(icon);
            ((DefaultTreeCellRenderer) r).setClosedIcon(icon);
        }
    }

    public void setLeafIcon(Icon icon) {
        TreeCellRenderer r = getCellRenderer();
        if (r instanceof DefaultTreeCellRenderer) {
            ((DefaultTreeCellRenderer) r).setLeafIcon(icon);
        }
    }

    /**
     * Adds the nodes whose key ("KEY") or description ("DESC") matches text.
     */
    public void findNodes(String what, String text, SearchOptions options, List<Node> nodes) {
        // The model takes the value first and the level second, the reverse of this method's
        // order.
        getVirtualModel().findNodes(text, what, options, nodes);
    }

    public TreePath getPath(Node node) {
        List<Object> path = new ArrayList<Object>();
        for (Node n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        Object root = getModel().getRoot();
        // A top member's chain ends at itself; when that is not the model root, as for member A
        // under the synthetic root R, the path becomes [R, A].
        if (path.get(0) != root) {
            path.add(0, root);
        }
        return new TreePath(path.toArray());
    }

    public void selectNode(Node node) {
        TreePath path = getPath(node);
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    public void selectNodes(List<Node> nodes) {
        List<TreePath> paths = new ArrayList<TreePath>();
        for (Node n : nodes) {
            paths.add(getPath(n));
        }
        // An empty list clears the selection; otherwise the first node is scrolled into view.
        setSelectionPaths(paths.toArray(new TreePath[0]));
        if (!paths.isEmpty()) {
            scrollPathToVisible(paths.get(0));
        }
    }

    /**
     * Reads a menu of edits from a resource beside clazz: &lt;menu&gt; with &lt;item action="NEW|REMOVE|RENAME"
     * label="..."/&gt; children; the menu pops up on the tree.
     */
    public void setActions(Class clazz, String menuXml) throws Exception {
        DOMParser parser = new DOMParser();
        parser.parse(new StringReader(JavaXMLBind.LoadDocument(clazz, menuXml)));
        NodeList items = parser.getDocument().getElementsByTagName("item");
        final JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            // Captured per item, so one runAction serves every menu entry.
            final String action = item.getAttribute("action");
            JMenuItem mi = new JMenuItem(item.getAttribute("label"));
            mi.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    runAction(action);
                }
            });
            menu.add(mi);
        }
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            // Checked on both press and release, since platforms differ on which one is the popup
            // trigger.
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            private void popup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    TreePath path = getPathForLocation(e.getX(), e.getY());
                    // The row under the pointer is selected first so the chosen action works on
                    // it; off any row the old selection stays.
                    if (path != null) {
                        setSelectionPath(path);
                    }
                    menu.show(JTreeV.this, e.getX(), e.getY());
                }
            }
        });
    }

    private void runAction(String action) {
        TreePath path = getSelectionPath();
        Object selected = path == null ? null : path.getLastPathComponent();
        // Null when nothing is selected, when the model root is selected, or for a node that is
        // not a DefaultNode. NEW then passes no parent, and REMOVE does nothing.
        DefaultNode node = selected instanceof DefaultNode && selected != getModel().getRoot() ? (DefaultNode) selected : null;
        VirtualTreeModel model = getVirtualModel();
        if ("NEW".equalsIgnoreCase(action)) {
            String key = JOptionPane.showInputDialog(this, "Key:");
            // Cancel (null) and blank input do nothing; the trimmed key also serves as the first
            // description.
            if (key != null && key.trim().length() > 0) {
                HierarchyNodeData data = new HierarchyNodeData(getDataTree());
                data.dimKey = key.trim();
                data.desc = key.trim();
                if (node != null) {
                    // The selected member's key becomes the parent key, which requires its user
                    // object to be HierarchyNodeData.
                    data.parent = ((HierarchyNodeData) node.getUserObject()).getName();
                }
                Node n = model.newNode(node, data);
                model.reload();
                // Adding or removing a top member may change whether the root is synthetic, so
                // visibility is decided again.
                showRootUnlessSynthetic();
                selectNode(n);
            }
        } else if ("REMOVE".equalsIgnoreCase(action) && node != null) {
            model.removeNodeOnly(node);
            model.reload();
            showRootUnlessSynthetic();
        } else if ("RENAME".equalsIgnoreCase(action) && path != null && isEditable()) {
            // Rename edits in place only when the tree is editable; otherwise it does nothing.
            startEditingAtPath(path);
        }
    }
}
