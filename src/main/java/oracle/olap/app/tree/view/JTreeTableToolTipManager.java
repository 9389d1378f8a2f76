package oracle.olap.app.tree.view;

/**
 * Gives the tool tip of a tree table cell, or null for none.
 */
public interface JTreeTableToolTipManager {
    public String getCellToolTipValue(JTreeTable treeTable, int column, int row);
}
