package oracle.olap.app.tree.model;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * A node of a Tree: a user object, an ordered child list that may be loaded on demand, and the
 * kind of edit (NodeType) that last touched it.
 */
public interface Node extends MutableTreeNode {
    public Object getUserObject();

    public Node getParent();

    public List<Node> getChildren();

    public Node getChild(int index);

    /**
     * Appends a child to this node's list without changing the child's own parent.
     */
    public void addChild(Node child);

    /**
     * The children, loaded through the tree's loader the first time a node without children is
     * asked.
     */
    public List<Node> loadChildren();

    /**
     * 0 for a node without parent.
     */
    public int getDepth();

    public NodeType getNodeType();

    public void setNodeType(NodeType type);
}
