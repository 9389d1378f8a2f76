/*
 * Draws a three-state checkbox to the left of whatever another renderer produces. The check state
 * comes from the CheckTreeSelectionModel, and an optional NodeIcon overrides the delegate's icons.
 * A single panel and checkbox are reused for every row, so each call resets their contents.
 */
package oracle.olap.app.tree.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.olap.app.tree.model.CheckTreeSelectionModel;

public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer
{
  private CheckTreeSelectionModel selectionModel;
  private TreeCellRenderer delegate;
  /**
   * Shared by all rows; its state is set again on every render call.
   */
  private TristateCheckBox checkBox = new TristateCheckBox();
  private NodeIcon nodeIcon;

  public CheckTreeCellRenderer(TreeCellRenderer delegate, CheckTreeSelectionModel selectionModel, 
                               NodeIcon nodeIcon)
  {
    this.delegate = delegate;
    this.selectionModel = selectionModel;
    this.nodeIcon = nodeIcon;
    setLayout(new BorderLayout());
    // Transparency lets the tree's background and selection colours show through.
    setOpaque(false);
    checkBox.setOpaque(false);
  }
  
  public void setCheckBoxEnabled(boolean enabled)
  {
    this.checkBox.setEnabled(enabled);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
    boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Component renderer =
        delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    // Icons are replaced only when the delegate is a DefaultTreeCellRenderer and NodeIcon gives a
    // non-null icon. If there is no disabled icon, the normal icon is used for the disabled state
    // too.
    if (renderer instanceof DefaultTreeCellRenderer)
    {
      DefaultTreeCellRenderer dfRenderer = (DefaultTreeCellRenderer) renderer;
      if(nodeIcon != null)
      {
        Icon icon = nodeIcon.getIcon(value);
        Icon disabledIcon = nodeIcon.getDisabledIcon(value);
        if(icon != null && disabledIcon != null)
        {
          dfRenderer.setIcon(icon);
          dfRenderer.setDisabledIcon(disabledIcon);
        }
        else if(icon != null)
        {
          dfRenderer.setIcon(icon);
          dfRenderer.setDisabledIcon(icon);
        }
      }
    }

    // The checkbox shows TRUE if the path is selected and FALSE otherwise. The null third state
    // means partly selected. If no path exists for the row, the checkbox keeps the previous row's
    // state.
    TreePath path = tree.getPathForRow(row);
    if (path != null)
    {
      if (selectionModel.isPathSelected(path, true))
      {
        checkBox.setState(Boolean.TRUE);
      }
      else
      {
        checkBox.setState(selectionModel.isPartiallySelected(path) ? null : Boolean.FALSE) ;
      }
    }
    // The panel is reused, so its old children must be cleared, or components would pile up on
    // every call.
    removeAll();
    add(checkBox, BorderLayout.WEST);
    add(renderer, BorderLayout.CENTER);
    return this;
  }
}
