package oracle.olap.app.table;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * TableLabelCellRenderer to display data in a table cell
 */
public class TableLabelCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
}
