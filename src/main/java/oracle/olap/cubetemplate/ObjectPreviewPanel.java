/*
 * Shows the objects supplied by a TreeModelHelper as a tree, or an error text in its place, by
 * switching a CardLayout between two scroll panes. configure rebuilds the tree by recursing from
 * ObjectType.ALL through each type's child types, asking the helper for the objects of each type
 * under each parent name. Type folders that end up empty are removed, and nodes reporting
 * isSelected are added to the tree's selection. Failures while building switch to the error card,
 * whose text accumulates until clear resets it.
 */
package oracle.olap.cubetemplate;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathExpressionException;

import oracle.olap.app.Resources;

public class ObjectPreviewPanel extends JPanel {
    private TreeModelHelper preprocessor;
    private static final String ERROR_PANEL = "ERROR PANEL";
    private static final String TREE_PANEL = "TREE PANEL";
    private final CardLayout cardLayout;
    private final Resources resources;

    private final JTextArea errorTextArea = new JTextArea();
    private final JScrollPane errorScrollPane;
    private final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode(""));
    private final JTree tree = new JTree(model);
    private final JScrollPane dTreeScrollPane = new JScrollPane(tree);

    public ObjectPreviewPanel(Resources resources) {
        super(new CardLayout());
        this.errorTextArea.setEditable(false);
        errorTextArea.setName("errorTextArea");
        tree.setName("tree");
        dTreeScrollPane.setName("dTreeScrollPane");

        // setSelectionPath and setSelectionPaths do nothing here, so calls that replace the
        // selection leave it unchanged; addNodeList adds paths through addSelectionPath instead.
        tree.setSelectionModel(new DefaultTreeSelectionModel() {
            @Override
            public void setSelectionPath(TreePath path) {
            }

            @Override
            public void setSelectionPaths(TreePath[] paths) {
            }
        });

        this.cardLayout = (CardLayout) this.getLayout();
        this.resources = resources;

        tree.setExpandsSelectedPaths(true);
        tree.setCellRenderer(new TreeCellRenderer() {
            // Captured while the anonymous renderer is built, before setCellRenderer installs it,
            // so this holds the tree's previous renderer and delegating to it does not recurse.
            TreeCellRenderer defRenderer = tree.getCellRenderer();

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Component subComponent = defRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                // Only TreeNode values get their own icon; other nodes, such as the plain root,
                // keep the delegate's icon.
                if (value instanceof TreeNode && subComponent instanceof JLabel)
                    ((JLabel) subComponent).setIcon(((TreeNode) value).getIcon());
                return subComponent;
            }
        });
        
        dTreeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        errorTextArea.setLineWrap(true);
        errorScrollPane = new JScrollPane(this.errorTextArea);
        errorScrollPane.setName("errorScrollPane");
        this.add(errorScrollPane, ERROR_PANEL);
        this.add(dTreeScrollPane, TREE_PANEL);
    }

    /**
     * Replaces the helper and rebuilds the tree; any exception, including one thrown by the
     * helper, is shown on the error card instead of propagating, and whatever part of the tree was
     * already built stays in the model.
     */
    public void configure(TreeModelHelper help, boolean treeExpanded) {
        try {
            preprocessor = help;
            generateTree();
            if (treeExpanded) {
                tree.expandPath(new TreePath(model.getRoot()));
                // getRowCount grows as rows expand, so reading it on every pass reaches rows that
                // earlier expansions revealed and opens the whole tree.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    tree.expandRow(i);
                }
            }
            cardLayout.show(this, TREE_PANEL);
        } catch (Exception e) {
            showError(e.getLocalizedMessage());
        }
    }

    public void showError(String error) {
        // Appends rather than replaces, so repeated errors pile up after the heading that clear
        // writes.
        this.errorTextArea.append(error + "\n");
        
        // Deferred to the event queue so the scroll back to the top runs after events already
        // queued at this point.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                errorScrollPane.getViewport().setViewPosition(new Point(0,0));                
            }

        });
        cardLayout.show(this, ERROR_PANEL);
    }

    /**
     * Drops the helper and resets the error text to its heading plus a blank line; the tree and
     * the visible card are left as they are.
     */
    public void clear() {
        this.preprocessor = null;
        this.errorTextArea.setText(resources.getString("READ_FROM_TEMPLATE_DLG.OBJECTS_TAB_ERROR") + "\n\n");
    }

    /**
     * A fresh empty root replaces the old tree; the empty child list with type ALL makes
     * addNodeList hang the type folders directly on this root.
     */
    private void generateTree() throws XPathExpressionException {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        this.model.setRoot(root);
        ObjectType rootType = ObjectType.ALL;
        addNodeList(root, new ArrayList<TreeNode>(0), rootType);
    }

    /**
     * Returns whether any real object was inserted at this level or below. Each child is inserted,
     * then gets one folder per child type, filled recursively with the helper's objects of that
     * type under the child's name; a folder is removed when its recursion added nothing. For
     * example, if WORKSPACE yields AW1, AW1 goes under the WORKSPACE folder and gets CUBE,
     * DIMENSION and MEASURE_FOLDER folders filled from getObjects(type, "AW1"), and each one left
     * empty is removed.
     */
    private boolean addNodeList(DefaultMutableTreeNode parent, List<TreeNode> children, ObjectType parentType) throws XPathExpressionException {
        boolean addedNode = false;
        // An empty list gets one null placeholder, so child-type folders are still tried directly
        // under parent with a null parent name; the passed list is changed in place.
        if (children.size() == 0)
            children.add(null);

        for (TreeNode child : children) {
            DefaultMutableTreeNode subParent = parent;
            if (child != null) {
                model.insertNodeInto(child, parent, parent.getChildCount());
                addedNode = true;
                subParent = child;
                if(child.isSelected()) {
                    tree.addSelectionPath(new TreePath(this.model.getPathToRoot(child)));
                }
            }

            ObjectType[] childTypes = parentType.getChildTypes();
            for (int i = 0; i < childTypes.length; i++) {
                TreeNode node = new TreeNode(childTypes[i].toString(), childTypes[i], false, true);
                model.insertNodeInto(node, subParent, subParent.getChildCount());
                // The name handed to the helper is the child's user object as text, or null for
                // the placeholder.
                String parentName = (child == null) ? null : child.getUserObject().toString();
                boolean rt = addNodeList(node, preprocessor.getObjects(childTypes[i], parentName), childTypes[i]);
                if (!rt) {
                    model.removeNodeFromParent(node);
                }
                addedNode = addedNode || rt;
            }
        }
        return addedNode;

    }
}
