// Stand-in for the UI library's table (oracle.javatools.ui.table.GenericTable).
package oracle.javatools.ui.table;

import java.util.Arrays;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/** A JTable that can hide model columns and scroll to its selection. */
public class GenericTable extends JTable {
    public GenericTable() {
    }

    public GenericTable(TableModel model) {
        super(model);
    }

    /** Whether the user may pick the shown columns; the stand-in offers no column picker. */
    public void setColumnSelectorAvailable(boolean available) {
    }

    /** Removes the view columns of the given model indexes. */
    public void setHiddenColumns(int[] modelIndexes) {
        createDefaultColumnsFromModel();
        for (int i = getColumnModel().getColumnCount() - 1; i >= 0; i--) {
            TableColumn c = getColumnModel().getColumn(i);
            int m = c.getModelIndex();
            if (Arrays.stream(modelIndexes).anyMatch(x -> x == m))
                removeColumn(c);
        }
    }

    /** Sizes the viewport to show that many rows. */
    public void setPreferredVisibleRowCount(int rows) {
        setPreferredScrollableViewportSize(new java.awt.Dimension(getPreferredScrollableViewportSize().width, rows * getRowHeight()));
    }

    public void scrollToSelection() {
        int row = getSelectedRow();
        if (row >= 0)
            scrollRectToVisible(getCellRect(row, 0, true));
    }
}
