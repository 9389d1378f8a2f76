/*
 * Adapts a Tree of Node objects to Swing's DefaultTreeModel. The constructor registers the model
 * with the tree and then builds the root. That root is either the tree's only root or a synthetic
 * DefaultNode holding all roots. setFilterDepth swaps in a synthetic root holding only the nodes
 * at one depth, and loadCompleteTree restores the full view. Structural edits go through the Tree
 * and then rebuild the root. Child lookups cast parents to DefaultNode or Node, so every object in
 * the model must be one.
 */
package oracle.olap.app.tree.model;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.olap.app.searchbar.SearchOptions;

/**
 * Implements the TreeModel interface for a tree defined by the Dimension.
 */
public class VirtualTreeModel extends DefaultTreeModel
{
  private Tree tree;
  /**
   * A value of -1 or 0 turns off the level limit in isLeaf, because that check needs a positive
   * count.
   */
  private int numberOfLevels = -1;

  public VirtualTreeModel(Tree dim)
  {
    // The model starts with no root; loadCompleteTree sets it once the tree field is assigned.
    super(null);
    tree = dim;
    dim.setModel(this);

    loadCompleteTree();
  }

  public Tree getTree()
  {
    return tree;
  }

  public Node findNode(String value, String level, SearchOptions sOptions)
  {
    return tree.findNode(value, level, sOptions);
  }

  public void findNodes(String value, String level, SearchOptions sOptions,
    List<Node> nodes)
  {
    tree.findNodes(value, level, sOptions, nodes);
  }
  public void reinit()
  {
    loadCompleteTree();
  }

  /**
   * True whenever the current root is a synthetic DUMMY_ROOT node, whether it came from several
   * roots or from a depth filter.
   */
  private boolean multipleRoot;
  private void loadCompleteTree()
  {
    multipleRoot = false;
    // An empty root list also takes the else branch, which gives a synthetic root with no
    // children.
    if (tree.getRoots().size() == 1)
    {
      setRoot(tree.getRoots().get(0));
    }
    else
    {
      // Several roots are hung below a synthetic root node
      DefaultNode root = new DefaultNode(tree, null, (Object) "DUMMY_ROOT");
      setRoot(root);

      for (Node child : tree.getRoots())
      {
        root.addChild(child);
      }
      multipleRoot = true;
    }
  }

  public boolean isMultipleRoot()
  {
    return multipleRoot;
  }
  
  @Override
  public void setRoot(TreeNode root)
  {
    super.setRoot(root);
  }

  /**
   * A depth of -1 restores the full tree. Any other value acts only when the current root is a
   * Node. It replaces that root with a synthetic one whose children are the nodes whose getDepth
   * equals depth.
   */
  public void setFilterDepth(int depth)
  {
    if (depth == -1)
    {
      loadCompleteTree();
      return;
    }

    if (root instanceof Node)
    {
      DefaultNode nroot = new DefaultNode(tree, null, (Object) "DUMMY_ROOT");
      setRoot(nroot);
      multipleRoot = true;

      for (Node child : tree.getRoots())
      {
        addNodesAtDepth(nroot, child, depth);
      }
    }
  }

  /**
   * The recursion stops at a match or once a node is already deeper than the target, so nodes
   * below the target depth are never visited. For example, with depth 1, a node at depth 0
   * recurses into its children, and each child at depth 1 is added.
   */
  private void addNodesAtDepth(Node nroot, Node child, int depth)
  {
    if (child.getDepth() == depth)
    {
      nroot.addChild(child);
      return;
    }

    if (depth < child.getDepth())
    {
      return;
    }
    for (Node c : child.getChildren())
    {
      addNodesAtDepth(nroot, c, depth);
    }
  }

  public Object getChild(Object parent, int index)
  {
    return getNode(parent).getChild(index);
  }

  public int getChildCount(Object parent)
  {
    DefaultNode nd = getNode(parent);

    // The result of size is discarded; the call only makes sure the children are loaded before
    // they are counted.
    nd.loadChildren().size(); // this will call the actual query.
    return nd.getChildCount();
  }

  private DefaultNode getNode(Object parent)
  {
    return (DefaultNode) parent;
  }

  public boolean isLeaf(Object node)
  {
    Node nd = (Node) node;
    // The root is never a leaf. With numberOfLevels 3, nodes at depth 2 or deeper are leaves. With
    // no limit set, the method returns false for every node.
    if (root != nd && numberOfLevels > 0 && nd.getDepth() >= (numberOfLevels - 1))
    {
      return true;
    }

    return false;
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    List<Node> list = ( (Node) parent).getChildren();
    return list.indexOf(child);
  }

  /**
   * A null parent makes the new node a tree root, and the model root is rebuilt so the node
   * appears. With a non-null parent, neither this method nor the change log call fires a model
   * event.
   */
  public Node newNode(DefaultNode dimNode, HierarchyNodeData node)
  {
    DefaultNode dimNode1 = new DefaultNode(tree, dimNode, node);
    dimNode1.setNodeType(NodeType.NEW);
    if (dimNode == null)
    {
      tree.addRoot(dimNode1);
    } 
    tree.logNewNodeChange(dimNode1);

    if (dimNode == null)
    {
      loadCompleteTree();
    }
    return dimNode1;   
  } 

  public void removeNodeOnly(Node node)
  {
    tree.removeNode(node);
    loadCompleteTree();

  }

  /**
   * Inserting at index 0 fires the insertion event before the move is recorded in the tree.
   */
  public void moveNode(Node dimNode, Node dest)
  {
    dimNode.setNodeType(NodeType.MOVED);
    this.insertNodeInto(dimNode, dest, 0);
    // Store changes
    tree.moveNodeChange(dimNode, dest);

  }

  /**
   * A top-level node has no parent, so it is removed from the model root instead. The index is
   * read before removal because it can't be found afterwards. The single-element arrays are the
   * form nodesWereRemoved expects.
   */
  public void removeNodeFromParent(Node node)
  {
    node.setNodeType(NodeType.REMOVED);
    Node parent = node.getParent();
    if (parent == null)
    {
      parent = (Node) getRoot();
    }
    int[] track = new int[1];
    Object[] rem = new Object[1];

    track[0] = parent.getIndex(node);
    parent.remove(track[0]);
    rem[0] = node;
    nodesWereRemoved(parent, track, rem);
  }

  public void setNumberOfLevels(int numberOfLevels)
  {
    this.numberOfLevels = numberOfLevels;
  }
}
