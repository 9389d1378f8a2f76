package oracle.olap.util;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.db.Synonym;
import oracle.olap.app.db.Table;
import oracle.olap.app.db.View;
import oracle.olap.app.tree.view.CheckTreeManager;
import oracle.olap.app.tree.view.JTree2;
import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.db.view.ColumnNode;
import oracle.olap.db.view.SynonymNode;
import oracle.olap.db.view.TableNode;
import oracle.olap.db.view.ViewNode;

/**
 * A check box tree of database objects (tables, views, synonyms) and their columns.
 */

public class SourceObjectTree extends JTree2 {

  private CheckTreeManager         checkTreeManager;

  /**
   * Display options for added table nodes. Column child nodes are built only while COLUMNS is in
   * this list.
   */
  private List<TableDisplay> tableDisplay = new ArrayList<TableDisplay>();

  /**
   * Default constructor
   */
  public SourceObjectTree() {
    // Columns are shown by default. Call remove(TableDisplay.COLUMNS) before adding nodes to get
    // table nodes without column children.
    tableDisplay.add(TableDisplay.COLUMNS);
    initUI();
  }

  /**
   * Constructor
   * @param root
   */
  public SourceObjectTree(TreeNode root) {
    super(root);
    // Same default as the no-argument constructor.
    tableDisplay.add(TableDisplay.COLUMNS);
    initUI();
  }

  /**
   * Removes one occurrence only. Nodes already added keep the column children they were given.
   */
  public void remove(TableDisplay display){
    tableDisplay.remove(display);
  }

  /**
   * Checks (selects) all nodes in this tree
   * @param checked 
   */
  public void setSelectedAll(boolean checked) {
    checkTreeManager.setSelectedAll(checked);
  }
  
  /**
   * Checks (selects) a table or column node in this tree
   * @param obj Table or Column node to check
   * @param checked Checks the node if true, unchecks it otherwise
   */
  public void setSelected(Object obj, boolean checked) {
    // If no node's user object equals obj, nothing is checked and no error is raised.
    TreeNode treeNode = findNodeForObject(obj);
    if (treeNode != null) {
      TreePath treePath = getPath(treeNode);
      checkTreeManager.setSelected(treePath, checked);
    }
  }

  private TreeNode findNodeForObject(Object obj) {
    Object node = getModel().getRoot();
    if ( node instanceof DefaultMutableTreeNode) {
      return findNodeForObject((DefaultMutableTreeNode)node, obj);
    }
    return null;
  }
  
  /**
   * Depth-first search that returns the first node whose user object equals obj. Children that are
   * not DefaultMutableTreeNode are skipped along with their subtrees.
   */
  private DefaultMutableTreeNode findNodeForObject(DefaultMutableTreeNode node, Object obj) {
    Object userObject = node.getUserObject();
    if (userObject != null) {
      if (userObject.equals(obj)) {
        return node;
      }
    }
    for (int i=0; i<node.getChildCount(); i++) {
      TreeNode treeNode = node.getChildAt(i);
      DefaultMutableTreeNode dmtNode;
      if ((treeNode instanceof DefaultMutableTreeNode) &&
          ((dmtNode = findNodeForObject((DefaultMutableTreeNode)treeNode, obj)) != null)) {
        return dmtNode;
      }
    }
    return null;
  }
  
  /**
   * Returns true if a table or column node is considered selected (i.e. checked) 
   * in this tree
   * @param obj Table or Column node to check if selected
   * @return True if the node is considered selected, false otherwise
   */
  public boolean isSelected(Object obj) {
    Object node = getModel().getRoot();
    if ( node instanceof DefaultMutableTreeNode) {
      return isNodeSelected((DefaultMutableTreeNode)node, obj);
    }
    return false;
  }
  
  /**
   * Stops at the first node whose user object equals obj and returns that node's check state, even
   * if a later node with an equal object is checked.
   */
  private boolean isNodeSelected(DefaultMutableTreeNode node, Object obj) {
    Object userObject = node.getUserObject();
    if (userObject != null) {
      if (userObject.equals(obj)) {
        TreePath treePath = getPath(node);
        return checkTreeManager.getSelectionModel().isPathSelected(treePath, true);
      }
    }
    for (int i=0; i<node.getChildCount(); i++) {
      TreeNode treeNode = node.getChildAt(i);
      DefaultMutableTreeNode dmtNode;
      if ((treeNode instanceof DefaultMutableTreeNode) &&
          ((dmtNode = (DefaultMutableTreeNode)treeNode) != null) &&
          isNodeSelected(dmtNode, obj)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns true the root tree node is considered fully selected.
   */
  public boolean isFullySelected() {
    // A model without a DefaultMutableTreeNode root, including a null root, counts as fully
    // selected.
    Object node = getModel().getRoot();
    if ( node instanceof DefaultMutableTreeNode) {
      return isNodeFullySelected((DefaultMutableTreeNode)node);
    }
    return true;
  }
  
  /**
   * The hidden root is tested too. Any unchecked node anywhere in the subtree makes the result
   * false.
   */
  private boolean isNodeFullySelected(DefaultMutableTreeNode node) {
    TreePath treePath = getPath(node);
    if (!checkTreeManager.getSelectionModel().isPathSelected(treePath, true)) {
      return false;
    }
    for (int i=0; i<node.getChildCount(); i++) {
      TreeNode treeNode = node.getChildAt(i);
      DefaultMutableTreeNode dmtNode;
      if ((treeNode instanceof DefaultMutableTreeNode) &&
          ((dmtNode = (DefaultMutableTreeNode)treeNode) != null) &&
          !isNodeFullySelected(dmtNode)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Replaces the columns of the given table node with the columns given in
   * list and adds the node if not yet present.  If at least one column included
   * in list overlaps in naming with an existing column in table node, don't select
   * table node and select only the child nodes that overlap.
   * @param parent DefaultMutableTreeNode to add along with its children
   * @param columns List of Column objects whose names define the columns of the table
   */
  public void addNode(DefaultMutableTreeNode parent, List<Column> columns) {
    // Required before column nodes are added, since DefaultMutableTreeNode rejects children when
    // allowsChildren is false.
    parent.setAllowsChildren(true);
    DatabaseObject dbObject = (DatabaseObject)parent.getUserObject();
    // determine which check boxes will need to be set
    List overlap = new ArrayList<String>();
    List<Column> dbColumns = dbObject.getColumns();
    for (Column columnA : dbColumns) {
      for (Column columnB : columns) {
        // Names are matched case-insensitively. The new column's toString() is recorded, and later
        // compared with each child's user object text.
        if (columnA.getName().equalsIgnoreCase(columnB.getName())) {
          overlap.add(columnB.toString());
        }
      }
    }
    // The new column list must be set before addNode, because child nodes are built from
    // dbObject.getColumns(). That happens only if the parent has no children yet and is not
    // already under the root.
    dbObject.setColumns(columns);
    // Added unchecked. With no overlap the parent stays unchecked.
    addNode(parent, false);
    // now do the check
    if (overlap.size() > 0) {
      // unselect the DatabaseObject entry
      TreePath parentPath = getPath(parent);
      // The parent is unchecked first, so the overlapping columns are what remain checked beneath
      // it.
      checkTreeManager.setSelected(parentPath, false);
      // now loop through the columns to find hits
      for (int i=0; i<parent.getChildCount(); i++) {
        // Every child must be a DefaultMutableTreeNode with a non-null user object at this point.
        DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode)parent.getChildAt(i);
        String name = dmtNode.getUserObject().toString();
        for (String str : (List<String>)overlap) {
          if (str.equalsIgnoreCase(name)) {
            // make sure column is selected
            TreePath path = getPath(dmtNode);
            checkTreeManager.setSelected(path, true);
          }
        }
      }
    }
  }
  
  /**
   * Searches for given table node, and if not found adds it and its child nodes to this tree.
   * By default specified parent will be automatically checked 
   * @param parent DefaultMutableTreeNode to add along with its children
   */
  public void addNode(DefaultMutableTreeNode parent) {
    addNode(parent, true);
  }
  
  /**
   * Searches for given table node, and if not found adds it and its child nodes to this tree
   * @param parent DefaultMutableTreeNode to add along with its children.
   * @param setSelected Set the parent selected (checked) if true, unchecked otherwise
   */
  public void addNode(DefaultMutableTreeNode parent, boolean setSelected) {
    // Needed so parent.add(new ColumnNode(...)) below does not throw IllegalStateException.
    parent.setAllowsChildren(true);
    // Only the root's direct children are compared, using equals. A matching node returns early
    // without changing its columns or check state.
    if (isNodeChild(parent)) {
      return;
    }
    
    DatabaseObject dbObject = (DatabaseObject)parent.getUserObject();
    
    // Column children are created only when COLUMNS is displayed, the object has a non-null column
    // list, and the parent has no children yet.
    if (tableDisplay.contains(TableDisplay.COLUMNS)) {
      List<Column> columns = dbObject.getColumns();
      if (columns != null && parent.getChildCount() < 1) {
        // add a node for each column
        for (Column column: columns) {
          parent.add(new ColumnNode(column));
        }
      }
    }
    // With any other model type the node is neither attached nor checked.
    if (getModel() instanceof DefaultTreeModel) {
      DefaultMutableTreeNode root = null;
      // A placeholder root is created when the model has none. It stays invisible because of
      // setRootVisible(false).
      if (((DefaultTreeModel)this.getModel()).getRoot() == null) {
        root = new DefaultMutableTreeNode("root");
      } else {
        root = (DefaultMutableTreeNode)((DefaultTreeModel)this.getModel()).getRoot();
      }
      // add() detaches parent from any former parent. Calling setRoot even with the same root
      // makes DefaultTreeModel notify listeners, so the view shows the new node.
      root.add(parent);
      ((DefaultTreeModel)getModel()).setRoot(root);
      if (setSelected) {
        // Checked only after the node is attached, so its path reaches the model root.
        TreePath parentPath = getPath(parent);
        checkTreeManager.setSelected(parentPath, true);
      }
    }
  }
  
  /**
   * Search for the given node in this tree as a child of the root.
   * @param node Node to search for
   * @return True if found, false otherwise
   */
  private boolean isNodeChild(DefaultMutableTreeNode node) {
    if (treeModel instanceof DefaultTreeModel) {
      DefaultMutableTreeNode root = null;
      root = (DefaultMutableTreeNode)((DefaultTreeModel)treeModel).getRoot();
      if (root != null) {
        for (int i=0; i<root.getChildCount(); i++) {
          if (root.getChildAt(i).equals(node)) {
            return true; // if it's the same return
          }
        }
        return false;
      }
      return false;
    }
    return false;
  }

  /**
   * Returns selected check boxes in a list arragement where child elements are to be placed with their
   * parent heirachy.
   * @return List of DatabaseObject objects that have been selected within the tree.  Wherever an element
   * has been checked all of its child elements must also have been selected.
  */
  public List<DatabaseObject> getList() {
    ArrayList<DatabaseObject> list = new ArrayList<DatabaseObject>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.getModel().getRoot();
    if (root != null) {
      visitAllNodes(root, list);
    } else {
      // Returns null when there is no root, and an empty list when nothing is checked.
      return null;
    }
    return list;
  }

  /**
   * Loops through all non-leaf elements and checks child nodes that also have their
   * corresponding check boxes checked.
   * @param parent DefaultMutableTreeNode whose child elements need to be checked
   * @param list ArrayList where selected tiem are placed
   */
  private void visitAllNodes(DefaultMutableTreeNode parent, List<DatabaseObject> list) {
    // Nodes with children and database object nodes (a table without column children too) are
    // examined, so column leaves are never added on their own. The root itself is skipped, but its
    // children are visited.
    if (parent.getChildCount() > 0 || parent.getUserObject() instanceof DatabaseObject) {
      if (parent.getParent() == null) {
        // the top of the tree so go through and loop through each of the elements
      } else {
        Object obj = parent.getUserObject();
        if (obj != null) {
          // if node is selected add all to list
          TreePath parentPath = getPath(parent);
          if (checkTreeManager.getSelectionModel().isPathSelected(parentPath, true)) {
            // A fully checked object is added with its column list unchanged.
            list.add((DatabaseObject)obj);
          } else if (checkTreeManager.getSelectionModel().isPartiallySelected(parentPath)) {
            // only a few of the child nodes have been selected
            List childs = new ArrayList<Column>();
            for (int i=0; i<parent.getChildCount(); i++) {
              TreeNode treeNode = parent.getChildAt(i);
              if (treeNode instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode dmtNode = (DefaultMutableTreeNode)treeNode;
                Object obj2 = dmtNode.getUserObject();
                if (obj2 != null) {
                  TreePath path = getPath(treeNode);
                  if (checkTreeManager.getSelectionModel().isPathSelected(path, true)) {
                    // Child user objects must be Column instances.
                    childs.add((Column)obj2);
                  }
                }
              }
            }
            DatabaseObject dbObject = (DatabaseObject)obj;
            // A copy of the same kind carries the checked columns, so the object held by the tree
            // node keeps all of its columns for later reads.
            DatabaseObject copy = dbObject instanceof View ? new View(dbObject.getSchemaName(), dbObject.getName())
              : dbObject instanceof Synonym ? new Synonym(dbObject.getSchemaName(), dbObject.getName())
              : new Table(dbObject.getSchemaName(), dbObject.getName());
            copy.setColumns(childs);
            list.add(copy);
          }
        }
      }
      // Recursion continues whatever the parent's state. All children must be
      // DefaultMutableTreeNode.
      Enumeration enum1 = parent.children();
      while (enum1.hasMoreElements()) {
        visitAllNodes((DefaultMutableTreeNode)enum1.nextElement(), list);
      }
    }
  }
  
  /**
   * Initializes this tree.
   */
  private void initUI() {
    setRootVisible(false);
    // With the root hidden, handles let each top-level table node be expanded.
    setShowsRootHandles(true);
    
    // Icons are chosen by node class, and disabled nodes use the same icons. Other node types get
    // no icon.
    NodeIcon ni = new NodeIcon() {
      public Icon getIcon(Object obj) {
        if (obj instanceof TableNode) {
          return OLAPImagesArb.getIcon("TABLE_ICON");  //NO18N
        } else if (obj instanceof ViewNode) {
          return OLAPImagesArb.getIcon("VIEW_ICON"); //NO18N
        } else if (obj instanceof SynonymNode) {
          return OLAPImagesArb.getIcon("SYNONYM_ICON"); //NO18N
        } else if (obj instanceof ColumnNode) {
          return OLAPImagesArb.getIcon("COLUMN_ICON"); //NO18N
        }
        return null;
      }
      public Icon getDisabledIcon(Object obj) {
        if (obj instanceof TableNode) {
          return OLAPImagesArb.getIcon("TABLE_ICON");  //NO18N
        } else if (obj instanceof ViewNode) {
          return OLAPImagesArb.getIcon("VIEW_ICON"); //NO18N
        } else if (obj instanceof SynonymNode) {
          return OLAPImagesArb.getIcon("SYNONYM_ICON"); //NO18N
        } else if (obj instanceof ColumnNode) {
          return OLAPImagesArb.getIcon("COLUMN_ICON"); //NO18N
        }
        return null;
      }
    };
    
    // Created last. Until this line checkTreeManager is null, including while the JTree superclass
    // constructor runs.
    checkTreeManager = new CheckTreeManager(this, ni);
  }
  
  /**
   * Adds the listener to this tree and to its check tree manager.
   * @param listener The listener to be added
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    super.addPropertyChangeListener(listener);
    // Guard for listeners added during superclass construction, such as by the UI delegate. Those
    // listeners are registered on the tree only and never on the manager.
    if (checkTreeManager != null) {
      checkTreeManager.addPropertyChangeListener(listener);
    }
  }
  
  /**
   * Removes the listener from this tree and from its check tree manager.
   * @param listener The listener to be removed.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    super.removePropertyChangeListener(listener);
    if (checkTreeManager != null) {
      checkTreeManager.removePropertyChangeListener(listener);
    }
  }
}
