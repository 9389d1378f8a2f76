/*
 * Shows a TreeTableModel as a JTable whose tree column is painted by one JTree, shifted per row so
 * that each cell shows that row's slice. The JTree reads the model directly. The table reads it
 * through a TreeTableModelAdapter built on the model and that JTree. The two keep equal row
 * heights and share one selection model. Mouse presses in the tree column go to the JTree instead
 * of starting an edit.
 */
package oracle.olap.app.tree.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.olap.app.tree.model.DefaultTreeTableModel;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.model.TreeTableModel;

/**
 * A table whose tree column is painted by one JTree, one row slice per cell; the other columns
 * come from the TreeTableModel. Table and tree share the row selection.
 */
public class JTreeTable extends JTable {
    /**
     * Both the tree column's renderer and the component that receives its forwarded clicks.
     */
    protected TreeTableCellRenderer tree;
    private JTreeTableToolTipManager toolTipManager;

    public JTreeTable() {
        init();
    }

    public JTreeTable(TreeTableModel model) {
        init();
        setModel(model);
    }

    private void init() {
        tree = new TreeTableCellRenderer(null);
        ListToTreeSelectionModelWrapper selection = new ListToTreeSelectionModelWrapper();
        tree.setSelectionModel(selection);
        // The wrapper's list selection model becomes the table's, so selecting rows drives the
        // tree selection and back.
        setSelectionModel(selection.getListSelectionModel());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        // Equal heights make tree row i line up with table row i.
        tree.setRowHeight(getRowHeight());
    }

    public void setModel(TreeTableModel model) {
        tree.setModel(model);
        super.setModel(new TreeTableModelAdapter(model, tree));
        if (getParent() != null) {
            // Lets the container lay the table out again for the new columns.
            getParent().invalidate();
        }
    }

    public void setModel(TreeTable model) {
        setModel((TreeTableModel) new DefaultTreeTableModel(model));
    }

    public JTree getTree() {
        return tree;
    }

    public void expandAll(boolean expand) {
        // The row count is read on every pass, so expanding row i adds its children as rows i+1
        // onward and the loop visits them too. For example, rows A, B become A, A1, A2, B, and i=1
        // is A1.
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (expand) {
                tree.expandRow(i);
            } else {
                tree.collapseRow(i);
            }
        }
    }

    public void setToolTipManager(JTreeTableToolTipManager manager) {
        toolTipManager = manager;
        // A non-null tip registers the table with Swing's ToolTipManager, which then asks
        // getToolTipText(MouseEvent).
        setToolTipText("");
    }

    public String getToolTipText(MouseEvent e) {
        if (toolTipManager != null) {
            int row = rowAtPoint(e.getPoint());
            int col = columnAtPoint(e.getPoint());
            if (row >= 0 && col >= 0) {
                // The column becomes a model index so reordered columns keep their tips; the row
                // stays a view row.
                return toolTipManager.getCellToolTipValue(this, convertColumnIndexToModel(col), row);
            }
            return null;
        }
        return super.getToolTipText(e);
    }

    public void updateUI() {
        super.updateUI();
        // Null while JTable's constructor calls updateUI before the field is set; setRowHeight
        // guards the same way.
        if (tree != null) {
            tree.updateUI();
        }
        LookAndFeel.installColorsAndFont(this, "Tree.background", "Tree.foreground", "Tree.font");
    }

    /**
     * The tree column is never reported as edited, so it keeps painting through the renderer.
     */
    public int getEditingRow() {
        return getColumnClass(editingColumn) == TreeTableModel.class ? -1 : editingRow;
    }

    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        // Paired with the renderer's override. The inequality checks end the exchange after one
        // round: table 20 sets the tree to 20, whose check then finds the table already at 20.
        if (tree != null && tree.getRowHeight() != rowHeight) {
            tree.setRowHeight(getRowHeight());
        }
    }

    /**
     * Paints the tree for one row at a time.
     */
    public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
        protected int visibleRow;

        public TreeTableCellRenderer(TreeModel model) {
            super(model);
        }

        public void setRowHeight(int rowHeight) {
            // Zero or less would let JTree size rows one by one, which table rows cannot follow.
            if (rowHeight > 0) {
                super.setRowHeight(rowHeight);
                if (JTreeTable.this.getRowHeight() != rowHeight) {
                    JTreeTable.this.setRowHeight(getRowHeight());
                }
            }
        }

        public void setBounds(int x, int y, int w, int h) {
            // Pinned to the top and as tall as the table so every tree row is laid out; paint then
            // shifts to the wanted row.
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        public void paint(Graphics g) {
            // Row 3 at height 16 shifts up 48 pixels, bringing that row into the cell.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            visibleRow = row;
            return this;
        }
    }

    /**
     * Hands mouse presses in the tree column to the tree, so that it expands and selects, and
     * never edits itself.
     */
    public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
            return tree;
        }

        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent) {
                // Finds the tree column from the last column down; its x offset turns table
                // coordinates into tree ones.
                for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
                    if (getColumnClass(counter) == TreeTableModel.class) {
                        MouseEvent me = (MouseEvent) e;
                        // The button-1 flag makes the tree treat the press as a left press, so it
                        // toggles or selects.
                        MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx() | InputEvent.BUTTON1_DOWN_MASK,
                                                          me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
                                                          me.isPopupTrigger());
                        tree.dispatchEvent(newME);
                        break;
                    }
                }
            }
            // Never true, so the table never starts editing a tree cell.
            return false;
        }
    }

    /**
     * A tree selection model that follows the table's list selection.
     */
    class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
        /**
         * Set while one side is copied to the other, so the change echoing back through the
         * listener is ignored.
         */
        protected boolean updatingListSelectionModel;

        ListToTreeSelectionModelWrapper() {
            getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateSelectedPathsFromSelectedRows();
                }
            });
        }

        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        public void resetRowSelection() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    super.resetRowSelection();
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }

        protected void updateSelectedPathsFromSelectedRows() {
            if (!updatingListSelectionModel) {
                updatingListSelectionModel = true;
                try {
                    int min = listSelectionModel.getMinSelectionIndex();
                    int max = listSelectionModel.getMaxSelectionIndex();
                    // Starts empty, then adds the tree path of each selected row between min and
                    // max. Rows without a path are skipped, and an empty selection (min -1) leaves
                    // none.
                    clearSelection();
                    if (min != -1 && max != -1) {
                        for (int counter = min; counter <= max; counter++) {
                            if (listSelectionModel.isSelectedIndex(counter)) {
                                TreePath selPath = tree.getPathForRow(counter);
                                if (selPath != null) {
                                    addSelectionPath(selPath);
                                }
                            }
                        }
                    }
                } finally {
                    updatingListSelectionModel = false;
                }
            }
        }
    }
}
