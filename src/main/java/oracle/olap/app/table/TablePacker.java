/*
 * pack renders the header value and every row's cell through the table's own renderers and keeps
 * the largest preferred width, then adds a fixed margin. It sets only preferred widths, so the
 * table's resize mode still decides the shown width.
 */
package oracle.olap.app.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes each column of a table to the widest of its header and cells.
 */
public class TablePacker {
    private static final int MARGIN = 8;

    public void pack(JTable table) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            // A column's own header renderer wins; with no table header there is no renderer and
            // the header is not measured.
            TableCellRenderer hr = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                                   : table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null;
            int width = 0;
            if (hr != null) {
                Component c = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
                width = c.getPreferredSize().width;
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            column.setPreferredWidth(width + MARGIN);
        }
    }
}
