/*
 * Lets a shuttle-style item picker work over the build wizard's object tree. It reports whether
 * anything in the tree can be chosen or is chosen, hands out selected nodes as ObjectSelection
 * transferables, and adds transferred nodes back into the tree. For the presence checks and the
 * select-all list, only nodes whose user object is a BuildObject or a Measure count. A single
 * ListenerManager holds both property change and action listeners. Tree property changes are
 * re-sent to the property change listeners with this picker as source, and a left double-click on
 * the tree fires the action listeners.
 */
package oracle.olap.build.wizard;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.share.event.ListenerManager;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.build.BuildObject;
import oracle.olap.util.ObjectSelection;

/**
 * This class is used to implement the ItemPicker for the tree of
 * available objects on the Build wizard. 
 *
 */
public class BuildObjectTreePicker implements ItemPicker, PropertyChangeListener {

  /**
   * The only flavor offered; addSelectedItems uses it to pull tree nodes out of transferables.
   */
  DataFlavor nodeFlavor    = new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");
  private final DataFlavor[] flavors = { nodeFlavor };


  /**
   * Shared store for both listener kinds; the dispatch loops below pick listeners by type.
   */
  private ListenerManager m_manager = new ListenerManager();
  private BuildObjectsTree tree;
  private Component display;
  
  public BuildObjectTreePicker(BuildObjectsTree editor, Component c) {
    this.tree = editor;
    this.display = c;
    // From construction on, the tree's property changes and double-clicks are routed through this
    // picker.
    editor.addPropertyChangeListener(this); 
    editor.addMouseListener(new DoubleClickHandler());
    
  }
  
  
  public void addPropertyChangeListener(PropertyChangeListener l) {
    m_manager.addListener(l);
  }
  
  public void removePropertyChangeListener(PropertyChangeListener l) {
    m_manager.removeListener(l);
  }
  
  public boolean isSelectableItemPresent() {
    TreeModel model = tree.getModel();
    if (model == null)
      return false;

    DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
    // The root must have exactly two children, cubes at index 0 and dimensions at index 1; any
    // other shape reports nothing selectable.
    if (root.getChildCount() == 2) {
      DefaultMutableTreeNode cubes = (DefaultMutableTreeNode)root.getChildAt(0);
      DefaultMutableTreeNode dims  = (DefaultMutableTreeNode)root.getChildAt(1);
      
      return ((cubes.getChildCount() > 0) || (dims.getChildCount() > 0));
    }
    
    
    return false;
  }

  public boolean isItemSelected() {
    TreePath[] selections = tree.getSelectionPaths(); 
    if (selections == null) return false;
      
    if (tree.getSelectionCount() >= 1) {
        for (TreePath tp : selections) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
          // Selecting a category node is not enough; at least one selected node must hold a
          // BuildObject or Measure.
          if (node.getUserObject() instanceof BuildObject || node.getUserObject() instanceof Measure)
            return true;
      }
    }
    return false;
  }

  public void deselectAll() {
    tree.clearSelection();
  }

  @SuppressWarnings("unchecked")
  public boolean addSelectedItems(Transferable[] items) {
    // Allow addition of multiple selected items
    for (Transferable item : items) {
      // Get entries associated with transferable
      try {
        // A transferable that cannot supply a node is reported and skipped, and the method still
        // returns true.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)item.getTransferData(this.nodeFlavor);
        tree.addNode(node);
      }
      catch (Exception e) {
        e.printStackTrace();          
      }
    }
    
    // The tree is refreshed and expanded once, after all nodes have been added.
    tree.updateUI();
    tree.expandTree();
    
    return true;
  }


  public void removeSelectedItems() {

    // Only the selection is cleared and the UI refreshed; no node is taken out of the tree here.
    deselectAll();
    tree.updateUI();
  
  }

  public void removeAllSelectableItems() {
    tree.updateUI();
  }


  @SuppressWarnings("unchecked")
  public Transferable[] getSelectedItems() {
    List itemSet = new ArrayList();
    TreePath[] paths = tree.getSelectionPaths();
    if (paths != null) {
      for (TreePath path : paths) {
        // Every selected node is wrapped without the BuildObject or Measure filter used elsewhere,
        // so category nodes can be handed out too.
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        
        if (selNode != null)
          itemSet.add(new ObjectSelection(selNode));
      }
    }
    return (Transferable[])itemSet.toArray(new ObjectSelection[itemSet.size()]);
  }

  public Transferable[] getAllSelectableItems() {
    List<ObjectSelection> nodes = new ArrayList<ObjectSelection>();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)tree.getModel().getRoot();

    if (parent != null)
      visitAllNodes(parent, nodes);
    
    return (Transferable[])nodes.toArray(new ObjectSelection[nodes.size()]);
  }

  private void visitAllNodes(DefaultMutableTreeNode node, List<ObjectSelection> nodes) {

    // Depth-first walk that adds a node before visiting its children, so results follow the tree's
    // top-to-bottom order.
    if (node.getUserObject() instanceof BuildObject || node.getUserObject() instanceof Measure) {
      nodes.add(new ObjectSelection(node));
    }
    
    if (node.getChildCount() > 0) {
      for(int i =0; i < node.getChildCount(); i++) {
        visitAllNodes((DefaultMutableTreeNode)node.getChildAt(i), nodes);
      }
    }
  }

  public DataFlavor[] getSelectionDataFlavors() {
    return flavors;
  }

  
  /**
   * Accepts any flavor; addSelectedItems then skips transferables that cannot supply nodeFlavor
   * data.
   */
  public boolean canAcceptFlavors(DataFlavor[] flavors) {
    return true;
  }
  
  @Override
  public Component getComponent() {
    // Returns the component given to the constructor, which need not be the tree itself.
    return this.display;
  }

  public void addActionListener(ActionListener actionListener) {
    m_manager.addListener(actionListener);
  }

  public void removeActionListener(ActionListener actionListener) {
    m_manager.removeListener(actionListener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Each property change listener gets a new event named selection that keeps the original old
    // and new values.
    Enumeration listeners = m_manager.getListeners();

    if ( listeners != null ) {
      while ( listeners.hasMoreElements() ) {
        EventListener listener = (EventListener)listeners.nextElement();
        if ( listener instanceof PropertyChangeListener ) {
          // Reship with source as the generic Picker
          event = new PropertyChangeEvent(this, "selection", event.getOldValue(), event.getNewValue());
          ((PropertyChangeListener)listener).propertyChange(event);
        }
      }
    }    
  }

  /**
   * Registered on the tree by the constructor.
   */
  private class DoubleClickHandler extends MouseAdapter
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // A left double-click sends every ActionListener an action-performed event whose source is
      // this picker, with the mouse event's modifiers and a null command.
      if ( e.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(e) ) {
          
        Enumeration listeners = m_manager.getListeners();

        if ( listeners != null ) {
          while ( listeners.hasMoreElements() ) {
            EventListener l = (EventListener)listeners.nextElement();
            if ( l instanceof ActionListener ) {
              ActionListener actionListener = (ActionListener)l;

              actionListener.actionPerformed(new ActionEvent(BuildObjectTreePicker.this,
                                                             ActionEvent.ACTION_PERFORMED, null, e.getModifiers()));
            }
          }
        }
      }
    }
  }

}
