// Stand-in for the host IDE's editor page of a child table, with an optional child editor (oracle.ideimpl.db.panels.ChildTableEditorPanel).
package oracle.ideimpl.db.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import oracle.javatools.db.DBObject;
import oracle.javatools.ui.table.GenericTable;

public abstract class ChildTableEditorPanel<C extends DBObject, P extends DBObject> extends ChildSelectableComponentEditorPanel<C, P> {
    /** How one column shows and edits a value that is not a plain property. */
    public static class NonPropertyColumnLogic<T, V> {
        private final ChildTableEditorPanel<?, ?> panel;

        public NonPropertyColumnLogic(ChildTableEditorPanel<?, ?> panel) {
            this.panel = panel;
        }

        /** Calls the subclass's own one-argument method of the name, for subclasses that narrow the row type. */
        private Object narrowed(String name, Object row, Object otherwise) {
            for (java.lang.reflect.Method m : getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == 1 && !m.isBridge()
                        && m.getParameterTypes()[0] != Object.class && m.getParameterTypes()[0].isInstance(row)) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(this, row);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return otherwise;
        }

        public Object getCellValue(T rowObject) {
            return narrowed("getCellValue", rowObject, null);
        }

        public boolean isCellEditable(T rowObject) {
            return (Boolean) narrowed("isCellEditable", rowObject, Boolean.FALSE);
        }

        public void setValueAt(Object value, int row, int column) {
            panel.setRowPropertyValue(value, row, column);
        }
    }

    /** The table model over the parent's children as they are now, one row per child. */
    public class ComponentWrapperTableModel extends AbstractTableModel {
        /** One row of the table. */
        public class Row {
            private final C object;

            Row(C object) {
                this.object = object;
            }

            public C getRowObject() {
                return object;
            }
        }

        public Row getRow(int i) {
            return new Row(getChildren().get(i));
        }

        public int getRowCount() {
            return getChildren().size();
        }

        public int getColumnCount() {
            return columns.isEmpty() ? 0 : columns.lastKey() + 1;
        }

        public String getColumnName(int c) {
            return columns.containsKey(c) ? titles.get(c) : "";
        }

        public Class<?> getColumnClass(int c) {
            return columns.containsKey(c) ? types.get(c) : Object.class;
        }

        @SuppressWarnings("unchecked")
        public Object getValueAt(int r, int c) {
            NonPropertyColumnLogic<C, ?> l = (NonPropertyColumnLogic<C, ?>) columns.get(c);
            return l == null ? null : l.getCellValue(getRow(r).getRowObject());
        }

        @SuppressWarnings("unchecked")
        public boolean isCellEditable(int r, int c) {
            NonPropertyColumnLogic<C, ?> l = (NonPropertyColumnLogic<C, ?>) columns.get(c);
            return l != null && l.isCellEditable(getRow(r).getRowObject());
        }

        public void setValueAt(Object value, int r, int c) {
            NonPropertyColumnLogic<?, ?> l = columns.get(c);
            if (l != null) {
                l.setValueAt(value, r, c);
                fireTableRowsUpdated(r, r);
            }
        }
    }

    private TreeMap<Integer, NonPropertyColumnLogic<?, ?>> columns;
    private Map<Integer, String> titles;
    private Map<Integer, Class<?>> types;
    private ComponentWrapperTableModel model;
    private GenericTable table;

    public ChildTableEditorPanel(String title) {
        setName(title);
    }

    private void ensureTable() {
        if (table == null) {
            columns = new TreeMap<>();
            titles = new TreeMap<>();
            types = new TreeMap<>();
            model = new ComponentWrapperTableModel();
            table = new GenericTable(model);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getSelectionModel().addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    listSelectionChanged();
                }
            });
        }
    }

    protected void initialiseComponents() {
        super.initialiseComponents();
        ensureTable();
        initialiseTableComponents();
        JButton add = new JButton("+");
        add.addActionListener(e -> buttons().addToList());
        JButton remove = new JButton("-");
        remove.addActionListener(e -> {
            C c = getSelectedChild();
            if (c != null && buttons().canRemove(c) && confirmRowCanBeDeleted(table.convertRowIndexToModel(table.getSelectedRow()))) {
                // the edit of the removed row ends with it, not in the row that takes its place
                if (table.isEditing()) {
                    table.getCellEditor().cancelCellEditing();
                }
                removeChild(c);
            }
        });
        JPanel bar = new JPanel();
        bar.add(add);
        bar.add(remove);
        JPanel top = new JPanel(new BorderLayout());
        top.add(bar, BorderLayout.NORTH);
        top.add(new JScrollPane(table), BorderLayout.CENTER);
        setLayout(new BorderLayout());
        Component child = childPanel();
        if (child != null && useSplitter()) {
            add(createSplitPane(top, child), BorderLayout.CENTER);
        } else {
            add(top, BorderLayout.CENTER);
            if (child != null) {
                add(child, BorderLayout.SOUTH);
            }
        }
    }

    protected void initialiseTableComponents() {
    }

    public void addColumn(int index, String title, Class<?> type, NonPropertyColumnLogic<?, ?> logic) {
        ensureTable();
        columns.put(index, logic);
        titles.put(index, title);
        types.put(index, type);
        model.fireTableStructureChanged();
    }

    public GenericTable getWrapperTable() {
        ensureTable();
        return table;
    }

    public ComponentWrapperTableModel getWrapperTableModel() {
        ensureTable();
        return model;
    }

    protected void setRowPropertyValue(Object value, int row, int column) {
    }

    /** Whether the child of the model row may be removed; asked before "-" removes it. */
    protected boolean confirmRowCanBeDeleted(int row) {
        return true;
    }

    protected boolean useSplitter() {
        return false;
    }

    protected boolean isHorizontalSplit() {
        return false;
    }

    protected JComponent createSplitPane(Component top, Component bottom) {
        return new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, top, bottom);
    }

    void childrenChanged(C selected) {
        List<C> children = getChildren();
        model.fireTableDataChanged();
        int i = selected == null ? (children.isEmpty() ? -1 : 0) : children.indexOf(selected);
        if (i >= 0) {
            table.getSelectionModel().setSelectionInterval(i, i);
        } else {
            listSelectionChanged();
        }
    }

    /** The child of the selected row; none when the selection is not on a row of the table. */
    C getSelectedChild() {
        int r = table.getSelectedRow();
        return r < 0 || r >= table.getRowCount() ? null : model.getRow(table.convertRowIndexToModel(r)).getRowObject();
    }
}
