/*
 * A tree model that hides children typed "default" (ignoring case) and, when showLeaves is off,
 * reports a node whose children are all leaves as a leaf, so only branches appear. Every child
 * query rebuilds the filtered child array from the node's current children, and lazy nodes are
 * always treated as expandable.
 */
package oracle.olap.syntaxbuilder.spectree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

public class SpecTreeModel extends DefaultTreeModel {

	protected boolean showLeaves;
	
	public SpecTreeModel(TreeNode root, boolean asksAllowsChildren, boolean showLeaves) {
		super(root, asksAllowsChildren);
		this.showLeaves = showLeaves;
	}

	public boolean isLeaf(Object node) {
		if (!(node instanceof SpecTreeNode)) {
			return super.isLeaf(node);
		}
		SpecTreeNode tn = (SpecTreeNode)node;
		
		// Answers without loading, so expanding the node is what triggers its loader.
		if (tn.isLazy()) {
			return false;
		}
		
		if (showLeaves) {
			return super.isLeaf(tn);
		} else {
			if (super.isLeaf(tn)) {
				return true;
			}
			// Checks each child's own isLeaf, including hidden "default" children; a node with two
			// leaf children is a leaf here, while one child with its own children makes it a
			// branch.
			for (Enumeration e = tn.children(); e.hasMoreElements();) {
				SpecTreeNode stn = (SpecTreeNode) e.nextElement();
				if (!stn.isLeaf()) {
					return false;
				}
			}

			return true;
		}
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null || child == null)
			return -1;
		SpecTreeNode[] children = getSpecTreeNodes(parent);
		for (int i = 0; i < children.length; i++) {
			if (children[i].equals(child)) {
				return i;
			}
		}
		return -1;
	}

	public Object getChild(Object parent, int index) {
		// Indexes the filtered array, so for children A, a "default" node and B, index 1 returns
		// B; an out-of-range index throws.
		return getSpecTreeNodes(parent)[index];
	}

	public int getChildCount(Object parent) {
		return getSpecTreeNodes(parent).length;
	}

	/**
	 * Returns the children of the given node, leaving out those whose
	 * type is '<code>default</code>'.
	 * @param par parent node
	 * @return array of <code>SpecTreeNode</code>
	 */
	private SpecTreeNode[] getSpecTreeNodes(Object par) {
		SpecTreeNode parent = (SpecTreeNode) par;

		List list = new ArrayList();

		for (Enumeration e = parent.children(); e.hasMoreElements();) {
			SpecTreeNode child = (SpecTreeNode) e.nextElement();
			// Removing these here keeps getChild, getChildCount and getIndexOfChild consistent
			// with one another.
			if (!child.getType().equalsIgnoreCase("default")) {
				list.add(child);
			}
		}
		return (SpecTreeNode[]) list.toArray(new SpecTreeNode[list.size()]);
	}	
	
}
