/*
 * A cell editor for Boolean cells that uses a centred checkbox on a white background. Clicking the
 * box stops editing at once, so a single click toggles and commits the value, which is returned as
 * a Boolean.
 */
package oracle.olap.app.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * TableCheckBoxCellEditor is a boolean value editor for table cells. 
 */
public class TableCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    protected JCheckBox checkBox;

    public TableCheckBoxCellEditor() {
        super();
        checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setBackground(Color.white);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends editing on each toggle, so the table receives the new value without the
                // user leaving the cell.
                stopCellEditing();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int col) {
        boolean booleanValue = false;
        // A null value is shown unchecked. Any non-null value is cast to Boolean.
        if (value != null) {
          booleanValue = (Boolean) value;
        }
        
        checkBox.setSelected(booleanValue);
        return checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
