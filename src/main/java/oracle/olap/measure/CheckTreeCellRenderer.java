/*
 * Draws each tree row by wrapping another tree renderer's component in a panel. Measure rows get a
 * tristate check box on the left that shows whether the row's path is selected in the tree. When a
 * NodeIcon gives an icon for the node, it replaces the delegate's icon. The same panel and check
 * box are reused for every row, so each call rebuilds the panel's contents.
 */
package oracle.olap.measure;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.app.tree.view.TristateCheckBox;

public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer{
  private TreeCellRenderer delegate;
  private TristateCheckBox checkBox = new TristateCheckBox();
  /**
   * May be null, in which case the delegate's icons are left as they are.
   */
  private NodeIcon nodeIcon;
  
  public CheckTreeCellRenderer(TreeCellRenderer delegate,NodeIcon nodeIcon) {
    this.delegate = delegate;
    this.nodeIcon = nodeIcon;
    setLayout(new BorderLayout());
    setOpaque(false);
    checkBox.setOpaque(false);
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                boolean selected, boolean expanded,
                                                boolean leaf, int row, boolean hasFocus) {

            
    Component comp = 
      delegate.getTreeCellRendererComponent(tree,value,selected,expanded,leaf, row, hasFocus);
      
    // Icons can only be swapped on a DefaultTreeCellRenderer. When there is no disabled icon, the
    // normal icon is used in disabled rows too.
    if(comp instanceof DefaultTreeCellRenderer && nodeIcon != null){
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)comp;
    Icon icon = nodeIcon.getIcon(value);
    Icon disabled = nodeIcon.getDisabledIcon(value);
    if (icon != null)
    {
      renderer.setIcon(icon);
      if (disabled == null)
        disabled = icon;
      renderer.setDisabledIcon(disabled);
    }             
    }      
    // The box state comes from the tree's selection model for this row, not from the node's
    // selected flag.
    if (tree.getSelectionModel().isPathSelected(tree.getPathForRow(row))) {
      checkBox.setState(Boolean.TRUE);
    } else {
      checkBox.setState(Boolean.FALSE);
    }
    // The panel is shared by all rows, so the previous row's check box and label are removed
    // first.
    removeAll();
    
    // Every value must be a MeasureSelectorNode, or this cast fails.
    MeasureSelectorNode node = (MeasureSelectorNode) value;
    if(node.getType().equalsIgnoreCase(MeasureSelectorNode.MEASURE)
       || node.getType().equalsIgnoreCase(MeasureSelectorNode.DERIVED_MEASURE)
       ) {
       add(checkBox, BorderLayout.WEST);
       // Writes the shown state back into the node. A node that has not been rendered keeps its
       // old value, so getSelection in CheckBoxTreeTable reads the tree selection instead.
       node.setSelected(checkBox.getState());
    }
    // The delegate's label fills the rest of the row. Folder and cube rows show only this label.
    add(comp, BorderLayout.CENTER);              
    return this;
  }
}
