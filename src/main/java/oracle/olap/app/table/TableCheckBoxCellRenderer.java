/*
 * A renderer that reuses one centred checkbox for Boolean cells. The box is ticked from the value,
 * disabled when the cell cannot be edited, and painted with the table's selection or normal
 * colours.
 */
package oracle.olap.app.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * TableCheckBoxCellRenderer is a renderer to draw a checkbox in table cells.
 */
public class TableCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    Border border = new EmptyBorder(1, 2, 1, 2);

    public TableCheckBoxCellRenderer() {
      super();
      // Opaque so that the background colour set for selection is actually painted.
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                           boolean isSelected, boolean hasFocus, int row, int column) {

      if (value instanceof Boolean) {
        setSelected(((Boolean) value).booleanValue());
        // Reflects the table's editability, so read-only Boolean cells appear disabled.
        setEnabled(table.isCellEditable(row,column));
        
        if (isSelected) {
          setBackground(table.getSelectionBackground());
          setForeground(table.getSelectionForeground());
        }
        else {
          setForeground(table.getForeground());
          setBackground(table.getBackground());
        }
        return this;
      }
      // Non-Boolean values get no component, so this renderer is only suited to Boolean columns.
      return null;
    }
}
