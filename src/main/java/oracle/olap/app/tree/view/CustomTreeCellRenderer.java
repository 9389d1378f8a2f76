/*
 * A DefaultTreeCellRenderer that uses its own leaf and folder icons when they are set. It also
 * draws Node values whose type is not EXISTING in blue, except on the focused row.
 */
package oracle.olap.app.tree.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.NodeType;

public class CustomTreeCellRenderer extends DefaultTreeCellRenderer
{
  private Icon folderIcon;
  private Icon leafIcon;
  
  /**
   * This overrides the inherited setter and stores the icon in this class's own field, leaving the
   * superclass's leaf icon unchanged.
   */
  public void setLeafIcon(Icon icon)
  {
    this.leafIcon = icon;
  }
  
  public void setFolderIcon(Icon icon)
  {
    folderIcon = icon;
  }
  
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                      boolean sel, boolean expanded,
                      boolean isLeaf, int row, boolean hasFocus)
    {
      // The superclass sets text, colours and its default icon first, and these are then
      // overridden. Because the foreground is reset on every call, the blue colour applies only to
      // the row being drawn.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, isLeaf, row, hasFocus);
      if (isLeaf)
      {
        if(leafIcon != null)
          setIcon(leafIcon);
      }
      else
      {
        if(folderIcon != null)
          setIcon(folderIcon);
      }
      
      if (value instanceof Node)
      {
        Node dn = (Node) value;
        if(dn.getNodeType() != NodeType.EXISTING && !hasFocus)
        {
          this.setForeground(Color.BLUE);
        }
      }
      
      return this;
    }
}
