/*
 * Keeps one member of a Tree as a Swing MutableTreeNode: a parent link, an ordered child list, the
 * user object and the NodeType of its last edit. Only insert and the remove methods keep both
 * links in step. The constructor and addChild just append to a list, so a node can sit in a list
 * whose owner is not its parent. Children come from the owning tree's loader once, on the first
 * loadChildren of a childless node.
 */
package oracle.olap.app.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The usual node. Made with a parent, it joins that parent's children at once.
 */
public class DefaultNode implements Node {
    /**
     * May be null; loading and the rename log are then skipped.
     */
    private final Tree tree;
    private Node parent;
    private Object userObject;
    private final List<Node> children = new ArrayList<Node>();
    private NodeType nodeType = NodeType.EXISTING;
    /**
     * Set before the loader runs, so a node whose load yields nothing is not asked again.
     */
    private boolean childrenRequested;

    public DefaultNode(Tree tree, Node parent, Object data) {
        this.tree = tree;
        this.userObject = data;
        if (parent != null) {
            this.parent = parent;
            parent.addChild(this);
        }
    }

    public Tree getTree() {
        return tree;
    }

    public Object getUserObject() {
        return userObject;
    }

    /**
     * Text given to a member (as the tree's editor does) renames it: it becomes the member's
     * description and the rename is logged.
     */
    public void setUserObject(Object object) {
        if (userObject instanceof HierarchyNodeData && object instanceof String) {
            ((HierarchyNodeData) userObject).desc = (String) object;
            if (tree != null) {
                tree.renameNodeChange(this);
            }
            return;
        }
        // Any other value, or text given to a non-member node, replaces the user object without
        // logging.
        userObject = object;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(MutableTreeNode newParent) {
        parent = (Node) newParent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node getChild(int index) {
        return children.get(index);
    }

    public void addChild(Node child) {
        children.add(child);
    }

    public synchronized List<Node> loadChildren() {
        // Only a childless node whose tree has a loader triggers a load; whatever the loader puts
        // in children is what this returns.
        if (!childrenRequested && children.isEmpty() && tree != null && tree.getTreeLoader() != null) {
            childrenRequested = true;
            tree.getTreeLoader().loadChildren(this);
        }
        return children;
    }

    public int getDepth() {
        int depth = 0;
        // Counts parent links up to a node without parent: a member under a top member under a
        // root-level node gives 2. Roots hung under TreeTable's hidden root through addChild keep
        // their own parent, so that root adds nothing.
        for (Node p = parent; p != null; p = p.getParent()) {
            depth++;
        }
        return depth;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType type) {
        nodeType = type;
    }

    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    public int getChildCount() {
        return children.size();
    }

    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Enumeration children() {
        return Collections.enumeration(children);
    }

    /**
     * Moves the child here from wherever it was.
     */
    public void insert(MutableTreeNode child, int index) {
        Node node = (Node) child;
        Node old = node.getParent();
        if (old != null) {
            // Removed first, so when the child already sits here the index counts the list without
            // it.
            old.getChildren().remove(node);
        }
        node.setParent(this);
        // An index past the end appends: with 3 children, index 10 puts the node at 3.
        children.add(Math.min(index, children.size()), node);
    }

    public void remove(int index) {
        Node child = children.remove(index);
        // A child listed here but parented elsewhere, as after addChild, keeps its parent.
        if (child.getParent() == this) {
            child.setParent(null);
        }
    }

    public void remove(MutableTreeNode node) {
        int i = children.indexOf(node);
        if (i >= 0) {
            remove(i);
        }
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.remove(this);
        }
    }

    public String toString() {
        return userObject == null ? "" : userObject.toString();
    }
}
