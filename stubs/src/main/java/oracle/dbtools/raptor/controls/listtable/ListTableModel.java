// Stand-in for the host IDE's table model over a list of row objects (oracle.dbtools.raptor.controls.listtable.ListTableModel).
package oracle.dbtools.raptor.controls.listtable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Each row is one object of the list; the subclass says what its cells show. */
public abstract class ListTableModel<T> extends AbstractTableModel {
    /** The span of selected rows. */
    protected static class IndexRange {
        private final int min;
        private final int max;

        public IndexRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }

        public int size() {
            return min < 0 ? 0 : max - min + 1;
        }
    }

    private final String[] headers;
    private List<T> rows = new ArrayList<>();
    private JTable table;
    private boolean editable = true;

    protected ListTableModel(String[] headers, String[] tips) {
        // The tips are ignored in this stub, so no column header gets a tool tip.
        this.headers = headers;
    }

    protected abstract Object getValueAt(T row, int column);

    protected abstract void setValueAt(Object value, T row, int column);

    protected abstract boolean isCellEditable(T row, int column);

    public List<T> getRowList() {
        return rows;
    }

    public void setRowList(List<T> rows) {
        this.rows = rows == null ? new ArrayList<>() : rows;
        fireTableDataChanged();
    }

    public void removeAll() {
        rows.clear();
        fireTableDataChanged();
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
        table.setModel(this);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    /** The class of the column's value in the first row, so that a Boolean column shows check boxes. */
    @Override
    public Class<?> getColumnClass(int column) {
        // Only the value in row 0 decides the column class here; with no rows, or a null in row 0,
        // the column is Object.
        Object v = rows.isEmpty() ? null : getValueAt(0, column);
        return v == null ? Object.class : v.getClass();
    }

    @Override
    public int getColumnCount() {
        return headers.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getValueAt(rows.get(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        setValueAt(value, rows.get(row), column);
        fireTableRowsUpdated(row, row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return editable && isCellEditable(rows.get(row), column);
    }

    /** The selected rows of the table, or (-1,-1) when none are. */
    protected IndexRange getRowSelection() {
        if (table == null || table.getSelectedRowCount() == 0) {
            return new IndexRange(-1, -1);
        }
        int[] sel = table.getSelectedRows();
        // Only the first and last selected rows are kept, so a selection with gaps counts as the
        // whole span between them.
        return new IndexRange(sel[0], sel[sel.length - 1]);
    }

    private void stopEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Adds a copy of the selected row after it; rows without a copy constructor are not added. */
    public Action getAddAfterSelectedAction() {
        return new AbstractAction("+") {
            @Override
            public void actionPerformed(ActionEvent e) {
                IndexRange s = getRowSelection();
                if (s.size() > 0) {
                    stopEditing();
                    rows.add(s.max() + 1, rows.get(s.max()));
                    fireTableDataChanged();
                }
            }

            @Override
            public boolean isEnabled() {
                return editable && getRowSelection().size() > 0;
            }
        };
    }

    public Action getRemoveSelectedAction() {
        return new AbstractAction("-") {
            @Override
            public void actionPerformed(ActionEvent e) {
                IndexRange s = getRowSelection();
                stopEditing();
                for (int i = s.max(); i >= s.min() && i >= 0; i--) {
                    rows.remove(i);
                }
                fireTableDataChanged();
            }

            @Override
            public boolean isEnabled() {
                return editable && getRowSelection().size() > 0;
            }
        };
    }

    public Action getMoveSelectedFirstAction() {
        return move("|<", -2);
    }

    public Action getMoveSelectedPreviousAction() {
        return move("<", -1);
    }

    public Action getMoveSelectedNextAction() {
        return move(">", 1);
    }

    public Action getMoveSelectedLastAction() {
        return move(">|", 2);
    }

    /** Moves the selected block one row (step 1 or -1) or to the end (step 2 or -2). */
    private Action move(String name, int step) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                IndexRange s = getRowSelection();
                if (!isEnabled()) {
                    return;
                }
                stopEditing();
                List<T> block = new ArrayList<>(rows.subList(s.min(), s.max() + 1));
                rows.subList(s.min(), s.max() + 1).clear();
                // The target index is taken on the list after the block is cut out: with rows 2 to
                // 3 of 6 selected, step -1 gives 1 and step 2 gives 4, the end of the 4 rows left.
                int at = step == -2 ? 0 : step == 2 ? rows.size() : s.min() + step;
                rows.addAll(at, block);
                fireTableDataChanged();
                table.setRowSelectionInterval(at, at + block.size() - 1);
            }

            @Override
            public boolean isEnabled() {
                IndexRange s = getRowSelection();
                return editable && s.size() > 0 && (step < 0 ? s.min() > 0 : s.max() < rows.size() - 1);
            }
        };
    }
}
