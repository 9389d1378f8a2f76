/*
 * Connects a JTree2 to a CheckTreeSelectionModel. The constructors install a checkbox renderer and
 * register the manager for mouse, key and selection events. Clicks and the space key go through
 * processMouseClickOrKeyEvent, which flips the path's check state. It also repaints and notifies
 * listeners with a NODE_SELECTED or NODE_UNSELECTED event whose new value is the path. setEnabled
 * adds or removes the same listeners and greys out the checkboxes.
 */
package oracle.olap.app.tree.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.olap.app.tree.model.CheckTreeSelectionModel;

/**
 * Listens to mouse click, key and tree selection events and toggles the
 * check state of the clicked or selected tree node.
 */
public class CheckTreeManager
  extends MouseAdapter
  implements TreeSelectionListener, KeyListener
{
  private CheckTreeSelectionModel selectionModel;
  /**
   * Every constructor replaces this initial instance with the tree it is given.
   */
  private JTree2 tree = new JTree2();
  int hotspot = new JCheckBox().getPreferredSize().width;
  
  private List<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();
  
  /**
   * While false, events are dropped, but listeners stay registered.
   */
  private boolean isPropertyChangeListenersOn = true;
  public static final String NODE_UNSELECTED_EVENT = "NODE_UNSELECTED";
  public static final String NODE_SELECTED_EVENT = "NODE_SELECTED";

  public CheckTreeManager(JTree2 tree)
  {
    this(tree, null);
  }

  /**
   * The selection model is built from the tree's current model, so the tree needs its model first.
   * The new renderer wraps whatever renderer the tree already has.
   */
  public CheckTreeManager(JTree2 tree, NodeIcon nodeIcon)
  {
    this.tree = tree;
    this.selectionModel = new CheckTreeSelectionModel(tree.getModel());
    this.tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), this.selectionModel, nodeIcon));
    this.tree.addMouseListener(this);
    this.tree.addKeyListener(this);
    selectionModel.addTreeSelectionListener(this);
  }
  
  /**
   * The renderer is used as given. setEnabled later casts it to CheckTreeCellRenderer, so it must
   * be one for that call to work.
   */
  public CheckTreeManager(JTree2 tree, TreeCellRenderer renderer, CheckTreeSelectionModel model)
  {
    this.tree = tree;
    this.selectionModel = model;
    this.tree.setCellRenderer(renderer);
    this.tree.addMouseListener(this);
    this.tree.addKeyListener(this);
    selectionModel.addTreeSelectionListener(this);
  }
  
  /**
   * Change the enable/disable state of the CheckTree elements. If the state is already changed, this method will not be do anything.
   * @param enabled the new state if different from the current state
   */
  public void setEnabled(boolean enabled)
  {
    // Each listener list is searched before adding, so re-enabling doesn't register twice. Any
    // CheckTreeManager found, not only this one, stops the add.
    if (enabled) // ENABLE
    {
      boolean addMouseEListener = true;
      for (MouseListener listener : this.tree.getMouseListeners())
      {
        if (listener instanceof CheckTreeManager)
        {
          addMouseEListener = false;
          break;
        }
      }
      if (addMouseEListener)
        this.tree.addMouseListener(this);
      
      boolean addKeyListener = true;
      for (KeyListener listener : this.tree.getKeyListeners())
      {
        if (listener instanceof CheckTreeManager)
        {
          addKeyListener = false;
          break;
        }
      }
      if (addKeyListener)
        this.tree.addKeyListener(this); 
      
      boolean addSelectionListener = true;
      for (TreeSelectionListener listener : this.selectionModel.getTreeSelectionListeners())
      {
        if (listener instanceof CheckTreeManager)
        {
          addSelectionListener = false;
          break;
        }
      }
      if (addSelectionListener)
        this.selectionModel.addTreeSelectionListener(this);
      
      setCheckTreeCellEnabled(true);
    }
    else // DISABLE
    {
      // Swing's remove methods do nothing for a listener that isn't registered, so disabling twice
      // has no further effect.
      this.tree.removeMouseListener(this);
      this.tree.removeKeyListener(this);
      this.selectionModel.removeTreeSelectionListener(this);
      setCheckTreeCellEnabled(false);
    }
  }
  
  /**
   * Enables or disables the checkboxes drawn by the current cell renderer and repaints the tree.
   * @param enabled true if the checkboxes should be displayed enabled else disabled
   */
  private void setCheckTreeCellEnabled(boolean enabled)
  {
    CheckTreeCellRenderer ctcr = (CheckTreeCellRenderer) this.tree.getCellRenderer();
    ctcr.setCheckBoxEnabled(enabled);

    this.tree.invalidate();
    this.tree.repaint(); 
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent kev)
  {
  }
  /**
   * The space key acts on release. It toggles the node that was last selected in the JTree's own
   * selection, not the checkbox model.
   */
  public void keyReleased(KeyEvent kev)
  {
    if (kev.getKeyCode() == KeyEvent.VK_SPACE) // Toggle selection in response to "SPACE" key event.
    {
      TreeNode last_selected = (TreeNode) this.tree.getLastSelectedPathComponent();
      if (last_selected == null)
        return;
      else
      {
        TreePath treePath = JTree2.getPath(last_selected);
        if (treePath == null)
          return;
        else
        {
          this.processMouseClickOrKeyEvent(treePath); // process as mouse click event
        }
      }
    }
  }

  public void mouseClicked(MouseEvent e)
  {
      // A click anywhere within a row's bounds toggles that row; clicks outside any row are
      // ignored.
      TreePath path = tree.getPathForLocation(e.getX(), e.getY());
      if (path == null)
        return;
      this.processMouseClickOrKeyEvent(path);
  }

  public void processMouseClickOrKeyEvent(TreePath path)
  {
    // The state is read first, so the toggle follows the state from before the change.
    boolean isSelected = this.selectionModel.isPathSelected(path, true);
    // The listener is detached so that valueChanged doesn't repaint partway through the change.
    // The finally block always reattaches it, then repaints once and fires the event.
    this.selectionModel.removeTreeSelectionListener(this);
    PropertyChangeEvent event = null;

    try
    {
      if (isSelected)
      {
        this.selectionModel.removeSelectionPath(path);
        event = new PropertyChangeEvent(this, NODE_UNSELECTED_EVENT, null, path);
      }
      else
      {
        this.selectionModel.addSelectionPath(path);
        event = new PropertyChangeEvent(this, NODE_SELECTED_EVENT, null, path);
      }
    }
    finally
    {
      this.selectionModel.addTreeSelectionListener(this);
      this.tree.treeDidChange();
      firePropertyChangeEvent(event);
    }
  }

  public CheckTreeSelectionModel getSelectionModel()
  {
    return selectionModel;
  }

  /**
   * Repaints after selection changes made by other code, such as setSelected or setSelectedAll.
   */
  public void valueChanged(TreeSelectionEvent e)
  {
    tree.treeDidChange();
  }

  /**
   * Unlike a click, this changes the selection without firing property change events.
   */
  public void setSelected(TreePath p, boolean selected)
  {
    if (selected)
      selectionModel.addSelectionPath(p);
    else
      selectionModel.removeSelectionPath(p);
  }
  /**
   * Acts on the root path. true replaces the whole selection with the root, and false removes the
   * root path. A root that is not a TreeNode is ignored.
   */
  public void setSelectedAll(boolean all)
  {
    Object node = tree.getModel().getRoot();
    if (node instanceof TreeNode)
    {
      TreePath treePath = JTree2.getPath((TreeNode) node);

      if (all)
        selectionModel.setSelectionPath(treePath);
      else
        selectionModel.removeSelectionPath(treePath);
    }
  }
  
  /* PropertyChange related code */

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    // Adding the same listener twice has no effect.
    if (!this.propertyChangeListeners.contains(listener))
      this.propertyChangeListeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    if (this.propertyChangeListeners.contains(listener))
      this.propertyChangeListeners.remove(listener);
  }

  public void removeAllPropertyChangeListeners()
  {
    this.propertyChangeListeners.clear();
  }
  
  public void enablePropertyChangeListeners(boolean isEnabled)
  {
    this.isPropertyChangeListenersOn = isEnabled;
  }

  private void firePropertyChangeEvent(PropertyChangeEvent pce)
  {
    if (this.isPropertyChangeListenersOn)
    {
      // Listeners are called in the order they were added, on the thread that made the change.
      for (PropertyChangeListener propertyChangeListener : this.propertyChangeListeners)
      {
        propertyChangeListener.propertyChange(pce);
      }
    }
  }
}
