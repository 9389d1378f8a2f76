// Stand-in for the UI library's reorderable table (oracle.javatools.ui.table.ReorderableTable).
package oracle.javatools.ui.table;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Moves the selected rows of a table whose model is a DefaultTableModel. */
public class ReorderableTable {
    private final JTable table;

    public ReorderableTable(JTable table) {
        this.table = table;
    }

    private int first() {
        return table.getSelectionModel().getMinSelectionIndex();
    }

    private int last() {
        return table.getSelectionModel().getMaxSelectionIndex();
    }

    private boolean movable() {
        return first() >= 0 && table.getModel() instanceof DefaultTableModel
                && last() - first() + 1 == table.getSelectedRowCount();
    }

    public boolean isSelectionTopMobile() {
        return movable() && first() > 0;
    }

    public boolean isSelectionUpwardlyMobile() {
        return isSelectionTopMobile();
    }

    public boolean isSelectionBottomMobile() {
        return movable() && last() < table.getRowCount() - 1;
    }

    public boolean isSelectionDownwardlyMobile() {
        return isSelectionBottomMobile();
    }

    /** Moves the selected block so that it starts at row to. */
    private void moveTo(int to) {
        int from = first(), end = last();
        ((DefaultTableModel) table.getModel()).moveRow(from, end, to);
        table.getSelectionModel().setSelectionInterval(to, to + end - from);
        table.scrollRectToVisible(table.getCellRect(to, 0, true));
    }

    public void moveSelectionToTop() {
        if (isSelectionTopMobile())
            moveTo(0);
    }

    public void moveSelectionUp() {
        if (isSelectionUpwardlyMobile())
            moveTo(first() - 1);
    }

    public void moveSelectionDown() {
        if (isSelectionDownwardlyMobile())
            moveTo(first() + 1);
    }

    public void moveSelectionToBottom() {
        if (isSelectionBottomMobile())
            moveTo(table.getRowCount() - (last() - first() + 1));
    }
}
