/*
 * A JTree that adds path helpers. find and findByName walk a tree's model down from the root,
 * matching a sequence of nodes or their toString labels, one level per array element. getPath
 * builds a TreePath by following parent links, and setExpandAll expands every row.
 */
package oracle.olap.app.tree.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JTree2
    extends JTree
{
  public JTree2()
  {
    super();
  }

  public JTree2(TreeNode top)
  {
    super(top);
  }

  public JTree2(TreeModel model)
  {
    super(model);
  }

  /**
   * nodes[0] must match the root itself. For example, findByName with {"root","Time","Fiscal"} on
   * the demo tree returns a three-node path ending at Fiscal. An empty array fails at nodes[0].
   */
  public TreePath find(JTree tree, Object[] nodes)
  {
    TreeNode root = (TreeNode) tree.getModel().getRoot();
    return find2(tree, new TreePath(root), nodes, 0, false);
  }

  public TreePath findByName(JTree tree, String[] nodes)
  {
    TreeNode root = (TreeNode) tree.getModel().getRoot();
    return find2(tree, new TreePath(root), nodes, 0, true);
  }

  /**
   * The search is depth-first and returns the first full match. A branch is only searched below a
   * node that matches at its own depth.
   */
  private TreePath find2(JTree tree, TreePath parent, Object[] nodes, int depth, boolean byName)
  {
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    Object o = node;

    // If by name, compare the toString() of the Object
    if (byName)
      o = o.toString();

    // If equal, go down the branch
    if (o.equals(nodes[depth]))
    {
      // If at end, return
      if (depth == nodes.length - 1) {
          return parent;
      }

      // Traverse children
      if (node.getChildCount() >= 0)
      {
        for (Enumeration e = node.children(); e.hasMoreElements();)
        {
          TreeNode n = (TreeNode) e.nextElement();
          TreePath path = parent.pathByAddingChild(n);
          TreePath result = find2(tree, path, nodes, depth + 1, byName);
          // Found a match
          if (result != null)
          {
            return result;
          }
        }
      }
    }

    // No match at this branch
    return null;
  }
  
  public void setExpandAll()
  {
    // getRowCount is read on every pass, so rows revealed by expanding are expanded too, which
    // reaches the whole tree.
    for (int i=0; i < this.getRowCount(); i++)
    {
      this.expandRow(i);
    }
  }
  
  public static TreePath getPath(TreeNode treeNode)
  {
    List<Object> nodes = new ArrayList<Object>();
    while (treeNode != null)
    {
        nodes.add(treeNode);
        treeNode = treeNode.getParent();
    }
    // Nodes are collected from the leaf upward, so the list is reversed to put the root first, as
    // TreePath expects.
    Collections.reverse(nodes);
    return new TreePath(nodes.toArray());
}
}
