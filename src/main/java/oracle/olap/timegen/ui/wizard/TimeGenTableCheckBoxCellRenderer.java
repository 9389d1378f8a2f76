/*
 * Shows a Boolean table cell as a centred checkbox that mirrors the value, is greyed out when the
 * cell cannot be edited, and follows the table's selection colours. The same checkbox instance is
 * returned for every cell it paints.
 */
package oracle.olap.timegen.ui.wizard;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TimeGenTableCheckBoxCellRenderer
   extends JCheckBox
   implements TableCellRenderer
{
   Border border = new EmptyBorder(1,2,1,2);

   public TimeGenTableCheckBoxCellRenderer()
   {
      super();
      // Opaque so that the background colours set for each cell are actually painted.
      setOpaque(true);
      setHorizontalAlignment(CENTER);
   }

   public Component getTableCellRendererComponent(JTable table,Object value,
      boolean isSelected,boolean hasFocus,int row,int column)
   {
      if (value instanceof Boolean)
      {
          setSelected(((Boolean)value).booleanValue());

          // Enabled state and colours are set again on every call because the shared checkbox
          // would otherwise keep the previous cell's look.
          if (table.isCellEditable(row, column))
          {
       setEnabled(true);
          }
          else
          {
       setEnabled(false);
          }

          // Set color and highlight attributes
          if (isSelected)
          {
       setBackground(table.getSelectionBackground());
       setForeground(table.getSelectionForeground());
          }
          else
          {
       setForeground(table.getForeground());
       setBackground(table.getBackground());
          }

          return this;
      }
     // A value that is not a Boolean, null included, gets no component.
     return null;
   }
}
