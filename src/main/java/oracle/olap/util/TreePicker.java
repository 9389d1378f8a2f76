/*
 * Adapts a JTree to the shuttle's ItemPicker interface so that table, view and synonym nodes can
 * be moved between a source tree and a selection tree of a column-selection dialog. Taking items
 * wraps the chosen nodes as ObjectSelection transferables and records the affected parents; adding
 * items unwraps transferables into nodes and adds them to the tree; removeSelectedItems reloads
 * the recorded parents and forgets them. Tree property changes are passed on as selection events,
 * and a left double-click or a drop fires the single action listener. With single selection, a
 * take from a selection tree locks it until items are added back.
 */
package oracle.olap.util;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.share.event.ListenerManager;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.db.view.SynonymNode;
import oracle.olap.db.view.TableNode;
import oracle.olap.db.view.ViewNode;

public class TreePicker implements ItemPicker, PropertyChangeListener {
    JTree tree;
    Component display = null;
    /**
     * Supplies column lists for source objects, plus the from and to pickers that a drop is routed
     * to.
     */
    ColumnSelectionDialog dialog;
    /**
     * Listeners that receive the selection events re-fired by propertyChange.
     */
    private ListenerManager m_manager = new ListenerManager();
    /**
     * Only one listener is kept, and addActionListener replaces it; double-clicks and drops call
     * it, so it must be set before either happens.
     */
    private ActionListener actionListener;
    /**
     * Flavor for reading a DefaultMutableTreeNode out of a transferable; it is the only flavor
     * offered and the one drops require.
     */
    DataFlavor nodeFlavor =
        new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");
    private final DataFlavor[] flavors = { nodeFlavor };
    /**
     * Nodes whose subtrees removeSelectedItems reloads: the parents of taken nodes, or the nodes
     * collected by getAllSelectableItems. No node is added twice, and both remove methods clear
     * the list.
     */
    private List<TreeNode> toRemove = new ArrayList<TreeNode>();
    /**
     * With a SelectionTree, true means one take locks the picker through disableMove until
     * addSelectedItems runs.
     */
    private boolean singleSelection = true;
    /**
     * While true on a SelectionTree, both selectable-item checks report false.
     */
    private boolean disableMove = false;

    public TreePicker(JTree tree, Component display, ColumnSelectionDialog dialog) {
        // Defaults to single selection.
        this(tree, display, dialog, true);
    }
    public TreePicker(JTree tree, Component display, ColumnSelectionDialog dialog, boolean singleSelection) {
        this.tree = tree;
        this.display = display;
        this.dialog = dialog;
        this.singleSelection = singleSelection;
        // Wires up the tree: its property changes come back through propertyChange, double-clicks
        // and drops fire the action listener, and drags export the selection.
        tree.addPropertyChangeListener(this);
        tree.addMouseListener(new DoubleClickHandler());
        tree.setDragEnabled(true);
        tree.setTransferHandler(new DragAndDropHandler());
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_manager.addListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_manager.removeListener(listener);
    }

    /**
     * True when the root has at least one child; a locked SelectionTree reports false.
     */
    public boolean isSelectableItemPresent() {
        if (tree instanceof SelectionTree && disableMove) return false;
        DefaultMutableTreeNode root =
            (DefaultMutableTreeNode)tree.getModel().getRoot();
        if (root == null || root.getChildCount() <= 0)
            return false;
        return true;
    }
    /**
     * True only when there is a selection and every selected node is a table, view or synonym
     * node; a single node of any other kind makes it false.
     */
    public boolean isItemSelected() {
        if (tree == null || tree.getSelectionPaths() == null)
            return false;
        if (tree instanceof SelectionTree && disableMove) return false;
        TreePath[] tp = tree.getSelectionPaths();
        if (tp != null) {
            for (TreePath treePath : tp) {
                DefaultMutableTreeNode treeNode =
                    (DefaultMutableTreeNode)treePath.getLastPathComponent();
                if (treeNode != null && 
                    (treeNode instanceof TableNode || treeNode instanceof ViewNode || treeNode instanceof SynonymNode))
                    continue;
                else
                    return false;
            }
        } else
            return false;
        return true;
    }

    public void deselectAll() {
    }
    public boolean addInitialSelection(List<DefaultMutableTreeNode> nodes) {
        // Only a SourceObjectTree accepts initial nodes: each DatabaseObject node is added with
        // the columns the dialog chooses for it, and other nodes are skipped. The return value
        // tells whether the tree took them.
        if (tree instanceof SourceObjectTree) {
            for (DefaultMutableTreeNode n : nodes) {
                if(n.getUserObject() instanceof DatabaseObject){
                    List cols =
                        dialog.getColumnsToDisplay((DatabaseObject)n.getUserObject());
                    ((SourceObjectTree)tree).addNode(n, cols);
                }
            }
            return true;
        }
        return false;
    }
    public boolean addSelectedItems(Transferable[] selected) {
        List<DefaultMutableTreeNode> objSelection =
            new ArrayList<DefaultMutableTreeNode>();
        // Each transferable is expected to carry a tree node under nodeFlavor.
        for (Transferable t : selected) {
            DefaultMutableTreeNode metaobj = null;
            try {
                metaobj =
                        (DefaultMutableTreeNode)t.getTransferData(nodeFlavor);
            } catch (UnsupportedFlavorException e) {
            } catch (IOException e) {
            }
            objSelection.add(metaobj);
        }
        if (tree instanceof SourceObjectTree) {
            for (DefaultMutableTreeNode n : objSelection) {
                if(n.getUserObject() instanceof DatabaseObject){
                    // The dialog records the object's columns before the node is added to the
                    // tree.
                    dialog.addColumnsToDisplay((DatabaseObject)n.getUserObject());
                    ((SourceObjectTree)tree).addNode(n);
                }
            }
        }
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();

        if (tree instanceof SelectionTree) {
            // removeSelectionNode is called before addNode, and the parent the node has after
            // addNode is reloaded so the view shows the change.
            for (DefaultMutableTreeNode n : objSelection) {
                SelectionTree selTree = (SelectionTree)tree;
                selTree.removeSelectionNode(n);
                selTree.addNode(n);
                treeModel.reload(n.getParent());
            }
            // Adding items back releases the single-selection lock.
            if (singleSelection) disableMove = false;
        }
        return true;
    }

    public void removeSelectedItems() {
        DefaultTreeModel dt = (DefaultTreeModel)tree.getModel();
        // Reloading each recorded parent makes the model tell the tree view that the subtree
        // changed.
        for (TreeNode tn : toRemove)
            dt.reload(tn);
        tree.clearSelection();
        toRemove.clear();
    }
    public void removeAllSelectableItems() {
        DefaultTreeModel dt = (DefaultTreeModel)tree.getModel();
        // Reloads from the root, which covers every recorded node, so the list is just cleared.
        dt.reload();
        toRemove.clear();
    }

    private void visitAllNodes(DefaultMutableTreeNode node, List<ObjectSelection> objSelection) {
        // Depth-first over the whole subtree: table, view and synonym nodes are collected and
        // recorded themselves, not their parents, and the recursion still goes into their
        // children.
        if (node instanceof TableNode || node instanceof ViewNode || node instanceof SynonymNode) {
            objSelection.add(new ObjectSelection(node));
            if (!toRemove.contains(node)) toRemove.add(node);
        }
        if (node.getChildCount() > 0) {
            for (int i = 0; i < node.getChildCount(); i++)
                visitAllNodes((DefaultMutableTreeNode)node.getChildAt(i), objSelection);
        }
    }

    public Transferable[] getSelectedItems() {
        List<ObjectSelection> result = new ArrayList<ObjectSelection>();
        TreePath[] tp = tree.getSelectionPaths();
        // Each selected node is wrapped and its parent recorded; on a SelectionTree the node is
        // also passed to addSelectionNode and, with single selection, further moves are locked.
        if (tp != null) {
            for (TreePath treePath : tp) {
                DefaultMutableTreeNode treeNode =
                    (DefaultMutableTreeNode)treePath.getLastPathComponent();
                if (treeNode != null) {
                    result.add(new ObjectSelection(treeNode));
                    if (!toRemove.contains(treeNode.getParent()))
                        toRemove.add(treeNode.getParent());
                    if (tree instanceof SelectionTree) {
                        ((SelectionTree)tree).addSelectionNode(treeNode);
                        if (singleSelection) disableMove = true;
                    }
                }
            }
        } else if (tree instanceof SourceObjectTree) {
            // With nothing selected, a source tree falls back to the first child of its root, so a
            // move request still carries one item; other trees return an empty array here.
            Object o = tree.getModel().getRoot();
            if (o != null) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)o;
                if (root.getChildCount() > 0) {
                
                    DefaultMutableTreeNode n =
                        (DefaultMutableTreeNode)root.getChildAt(0);
                    result.add(new ObjectSelection(n));
                    if (!toRemove.contains(n.getParent()))
                        toRemove.add(n.getParent());
                }
            }

    
        }
        return result.toArray(new ObjectSelection[result.size()]);
    }
    public Transferable[] getAllSelectableItems() {
        List<ObjectSelection> result = new ArrayList<ObjectSelection>();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
        // Collects every table, view and synonym node below the root.
        if (root != null) visitAllNodes(root, result);
        return result.toArray(new ObjectSelection[result.size()]);            
    }

    public DataFlavor[] getSelectionDataFlavors() {
        return flavors;
    }

    public boolean canAcceptFlavors(DataFlavor[] flavors) {
        // Accepts any flavors offered.
        return true;
    }

    public Component getComponent() {
        // The separate display component if one was given, else the tree.
        return display != null ? display : tree;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Enumeration listeners = m_manager.getListeners();        
        if(listeners!=null){
            // Every tree property change, whatever its name, is passed on as a "selection" event
            // with this picker as source and the original old and new values.
            PropertyChangeEvent evt1 = new PropertyChangeEvent(this,"selection",evt.getOldValue(),evt.getNewValue());
            while(listeners.hasMoreElements())
                ((PropertyChangeListener) listeners.nextElement()).propertyChange(evt1); 
        }       
    }
    public void addActionListener(ActionListener listener) {
        actionListener = listener;
    }
    public void removeActionListener(ActionListener listener) {
        
    }
    class DragAndDropHandler extends TransferHandler {
        public boolean canImport(final TransferSupport support) {
            // Only transfers that carry nodeFlavor can be dropped.
            return support.isDataFlavorSupported(nodeFlavor);
        }

        public int getSourceActions(JComponent c) {
            // MOVE (2) plus COPY (1) gives 3, the combined copy-or-move action.
            return DnDConstants.ACTION_MOVE + DnDConstants.ACTION_COPY;
        }

        public boolean importData(TransferSupport support) {
            if (!support.isDrop()) { return false; }
            // Imports no data itself: it picks the dialog's from or to picker according to the
            // type of the target tree and fires the action listener with that picker as source,
            // leaving the move to the listener. A target of any other type leaves the source null.
            JTree target = (JTree)support.getComponent();
            TreePicker picker = null;
            if (target instanceof SourceObjectTree)
                picker = dialog.getFromPicker();
            else if (target instanceof SelectionTree)
                picker = dialog.getToPicker();
            
            actionListener.actionPerformed(new java.awt.event.ActionEvent(picker, 
                                                                          MouseEvent.MOUSE_CLICKED, null,
                                                                          java.awt.event.InputEvent.BUTTON1_MASK));
            return true;
        }

        protected Transferable createTransferable(JComponent c) {
            // Exports only the first selected item, through getSelectedItems, which also records
            // parents in toRemove and may lock a selection tree.
            return getSelectedItems()[0];
        }
        
    }
    class DoubleClickHandler extends MouseAdapter{
        public void mouseClicked(MouseEvent me) {
            // Two or more left clicks fire the action listener with this picker as source,
            // carrying the event's id and modifiers.
            if (me.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(me)) 
                actionListener.actionPerformed(new java.awt.event.ActionEvent(TreePicker.this,me.getID(),null,me.getModifiers()) );
        }   
    }
}
