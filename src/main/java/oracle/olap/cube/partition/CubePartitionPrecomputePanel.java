/*
 * Shows the ordered partition hierarchy levels in a four-column table (order, Hierarchy.Level
 * name, included partition levels, precompute percent) and lets the user edit the percent and move
 * rows up or down. populateTable rebuilds the rows from a selection list and carries each row's
 * percent over by hierarchy and level name. The arrow methods swap rows and push the new name
 * order back to the main partition panel. partitionCount marks how many table rows are live, and
 * every lookup goes through getRow, which parses the name cell. A string-keyed cache lets callers
 * save the percents and apply them again after a later populateTable.
 */
package oracle.olap.cube.partition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import oracle.olap.app.Resources;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PrecomputeSelection;

public class CubePartitionPrecomputePanel extends JPanel implements OrderedPanel
{
    private Resources resources;
    private MainPartitionPanel partitionMainPanel;
    private JTable precomputeGrid;
    private DefaultTableModel tableModel;
    /**
     * Number of populated rows, counted from row 0; loops and lookups stop here rather than at the
     * table's row count, so rows past it are ignored.
     */
    private int partitionCount;
    private PrecomputeCellEditor precomputeCellEditor;

    //
    // Constructor
    //
    public CubePartitionPrecomputePanel(MainPartitionPanel partitionMainPanel, Resources resources)
    {
        this.partitionMainPanel = partitionMainPanel;
        this.resources = resources;
        jbInit();
    }

    //
    // Initialize the panel.
    //
    private void jbInit()
    {
        setLayout(new BorderLayout());

        instructionsLabel = new PanelComponentUIHelper(resources).newJLabel("MODELER.CUBE.PARTITION.PRECOMPUTE.PANEL.INSTRUCTIONS_LABEL");
        add(instructionsLabel, BorderLayout.NORTH);

        // Create table model.
        String columnNames[] =
            { 
                resources.getString("MODELER.CUBE.PARTITION.PARTITION_ORDER"),
                resources.getString("MODELER.CUBE.PARTITION.PARTITION_NAME"),
                resources.getString("MODELER.CUBE.PARTITION.PARTITION_INCLUDES"),
                resources.getString("MODELER.CUBE.PARTITION.PARTITION_PRECOMPUTE_PERCENT.COLUMN_LABEL")
            };
        // The model starts with one blank row; with partitionCount at 0 that row counts as
        // unpopulated until populateTable clears and refills the model.
        tableModel = new DefaultTableModel(columnNames, INITIAL_ROW_SIZE);
        precomputeGrid = new JTable(tableModel);
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(precomputeGrid);

        precomputeGrid.getColumnModel().getColumn(PARTITION_ORDER_COLUMN).setPreferredWidth(75);
        precomputeGrid.getColumnModel().getColumn(PARTITION_NAME_COLUMN).setPreferredWidth(175);
        precomputeGrid.getColumnModel().getColumn(PARTITION_INCLUDES_COLUMN).setPreferredWidth(200);
        precomputeGrid.getColumnModel().getColumn(PRECOMPUTE_COLUMN).setPreferredWidth(100);

        add(pane, BorderLayout.CENTER);

        // Cell Editor - only allow editing the precompute column.
        precomputeCellEditor = new PrecomputeCellEditor();
        // DefaultTableModel reports Object as the class of every column, so this editor handles
        // all columns and itself refuses every column but the precompute one.
        precomputeGrid.setDefaultEditor(Object.class, precomputeCellEditor);
        precomputeGrid.setCellSelectionEnabled(true);

        partitionCount = 0;
    }

    public void clearCache()
    {
        // Resetting the count also makes getRow and the save and restore loops treat the table as
        // empty until the next populateTable.
        precomputeSelectionsCache.clear();

        partitionCount = 0;
    }

    public void initializeCache(String key, List<PrecomputeSelection> value)
    {
        // Entries under any other key are discarded, leaving only this one.
        precomputeSelectionsCache.clear();
        precomputeSelectionsCache.put(key, value);
    }

    public void cacheCurrentSelections(String key)
    {
        // Find the selected Hierarchy/Level values from the table.  If there are rows,
        // turn them into PrecomputeSelection elements.
        List<PrecomputeSelection> selectionList = new ArrayList<PrecomputeSelection>();

        // With no populated rows nothing is stored, so an entry already cached under this key is
        // kept as it was.
        if (partitionCount > 0)
        {
            for (int i = 0; i < partitionCount; i++)
            {
                String nameCell = (String)precomputeGrid.getValueAt(i, PARTITION_NAME_COLUMN);
                // Name cells hold Hierarchy.Level split at the first dot; e.g. TIME.MONTH gives
                // hierarchy TIME and level MONTH. A cell with no dot, or one starting with a dot,
                // is skipped.
                int dotIndex = nameCell.indexOf(".");
                if (dotIndex > 0)
                {
                    String hierarchyName = nameCell.substring(0, dotIndex);
                    String levelName = nameCell.substring(dotIndex + 1);
                    String precomputeValue = (String)precomputeGrid.getValueAt(i, PRECOMPUTE_COLUMN);

                    PrecomputeSelection selectionValue = 
                            new PrecomputeSelection(hierarchyName, levelName, precomputeValue);
                    selectionList.add(selectionValue);
                }
            }
            precomputeSelectionsCache.put(key, selectionList);
        }
    }

    public void restoreCachedSelections(String key)
    {
        // Each cached value is written to the row whose hierarchy and level match, ignoring case;
        // cached entries with no matching row in the table are dropped silently.
        List<PrecomputeSelection> selectionList = precomputeSelectionsCache.get(key);
        if ((selectionList != null) && (selectionList.size() > 0))
        {
            for (PrecomputeSelection p : selectionList)
            {
                int row = getRow(p.getHierarchyName(), p.getLevelName());
                if (row >= 0)
                {
                    String precomputeValue = p.getPrecomputeValue();
                    // Negative cached percents are shown as 0, e.g. -5 becomes 0.
                    if (Integer.valueOf(precomputeValue) < 0)
                    {
                        precomputeValue = "0";
                    }
                    precomputeGrid.setValueAt(precomputeValue, row, PRECOMPUTE_COLUMN);
                }
            }
        }
    }

    //
    // Get the precompute % value for the passed in 
    // HierarchyLevelWrapper.
    //
    public Integer getPrecomputeForHierarchyLevel(HierarchyLevelWrapper hierLevelSelection)
    {
        // Stays null when the hierarchy level has no row; an empty or null percent cell reads as
        // 0, so a cell holding 55 gives 55 and a blank one gives 0.
        Integer precomputeValue = null;

        int row = getRow(hierLevelSelection.getHierarchyName(), hierLevelSelection.getLevelName());
        if (row > -1)
        {
            String percent = (String)precomputeGrid.getValueAt(row, PRECOMPUTE_COLUMN);
            if ((percent == null) || (percent.length() == 0))
            {
                percent = "0";
            }
            precomputeValue = new Integer(percent);
        }

        return precomputeValue;
    }

    public void enableUI(boolean isEnable)
    {
        precomputeGrid.setEnabled(isEnable);
    }

    public void stopEditing()
    {
        // fireEditingStopped makes the table ask the editor for its value and store it in the
        // cell, so an open edit is committed rather than lost.
        precomputeCellEditor.stopEditing();
    }

    public void populateTable(List<HierarchyLevelWrapper> selections)
    {
        // Only show the instructions when the precompute percent
        // values can be edited.
        if (!partitionMainPanel.allowPrecomputePercentEdit())
        {
            instructionsLabel.setVisible(false);
        }
        else
        {
            instructionsLabel.setVisible(true);
        }

        // An open edit must be committed before the grid is read and cleared, or the percent being
        // typed would be lost.
        stopEditing();
        // Retrieve and save current precompute values for use if 
        // current selections are changed or reordered.
        savePrecomputeGridForReordering();

        // Clear out current table values.
        tableModel.setRowCount(0);
        // Resetting the count makes each selection below land in a freshly added row, numbered 1,
        // 2, 3 in list order.
        partitionCount = 0;

        Iterator iter = selections.iterator();
        while (iter.hasNext())
        {
            // Expand the table to handle this entry.
            HierarchyLevelWrapper currentSelection = (HierarchyLevelWrapper)iter.next();
            // The model is empty after setRowCount(0), so this adds one row per selection.
            if (precomputeGrid.getRowCount() <= partitionCount)
            {
                tableModel.addRow(new Object[] { "", "", "", "" });
            }
            String name = 
                    currentSelection.getHierarchyName() + "." + 
                            currentSelection.getLevelName();

            precomputeGrid.setValueAt(Integer.valueOf(partitionCount + 1).toString(), partitionCount, PARTITION_ORDER_COLUMN);
            precomputeGrid.setValueAt(name, partitionCount, PARTITION_NAME_COLUMN);

            // Default precompute is 40.
            precomputeGrid.setValueAt("40", partitionCount, PRECOMPUTE_COLUMN);

            partitionCount++;
        }

        // Restore the precompute values saved before the table was cleared.
        restorePrecomputeValues();
    }

    protected void savePrecomputeGridForReordering()
    {
        // Snapshots each live row's hierarchy, level and percent so restorePrecomputeValues can
        // reapply them by name after the rows are rebuilt in a new order; levels that are no
        // longer selected find no row.
        precomputeRows = new ArrayList<PrecomputeRow>();

        for (int i = 0; i < partitionCount; i++)
        {
            String nameCell = (String)precomputeGrid.getValueAt(i, PARTITION_NAME_COLUMN);
            int dotIndex = nameCell.indexOf(".");
            String hierarchyName = nameCell.substring(0, dotIndex);
            String levelName = nameCell.substring(dotIndex + 1);
            String precomputeValue = (String)precomputeGrid.getValueAt(i, PRECOMPUTE_COLUMN);

            PrecomputeRow row = new PrecomputeRow(hierarchyName, levelName, precomputeValue);
            precomputeRows.add(row);
        }
    }

    private void restorePrecomputeValues()
    {
        for (PrecomputeRow row : precomputeRows)
        {
            String hierarchyName = row.hierarchyName;
            String levelName = row.levelName;
            String precomputeValue = row.precomputeValue;

            // Saved percents are parsed as integers and negatives are replaced by 0, e.g. a row
            // that held -1 is restored as 0.
            if (Integer.parseInt(precomputeValue) < 0)
            {
                precomputeValue = "0";
            }
            
            // A level kept across the rebuild gets its old percent back even if its position
            // changed; newly added levels keep the default 40.
            int rowIndex = getRow(hierarchyName, levelName);
            if (rowIndex >= 0)
            {
                precomputeGrid.setValueAt(precomputeValue, rowIndex, PRECOMPUTE_COLUMN);
            }
        }
    }

    public void refreshPartitionLevelNames(List<HierarchyLevelWrapper> selections, List<String> partitionLevelNames)
    {
        // Show each partition level name in the includes column of the
        // matching row.
        int i = 0;
        // Both lists are walked in parallel: the i-th selection's row gets the i-th name, so
        // partitionLevelNames needs at least as many entries as selections.
        for (HierarchyLevelWrapper wrapper : selections)
        {
            int row = getRow(wrapper.getHierarchyName(), wrapper.getLevelName());
            if (row > -1)
            {
                precomputeGrid.setValueAt(partitionLevelNames.get(i), row, PARTITION_INCLUDES_COLUMN);
            }

            // The index advances even when no row matches, keeping the two lists aligned.
            i++;
        }
    }
    
    protected int getRow(String hierarchyName, String levelName)
    {
        // Returns the first live row whose name cell splits into the given hierarchy and level,
        // compared ignoring case, or -1 when none matches; e.g. time and month match a cell
        // TIME.MONTH.
        int found = -1;

        for (int rowIndex = 0; rowIndex < partitionCount; rowIndex++)
        {
            String nameCell = (String)precomputeGrid.getValueAt(rowIndex, PARTITION_NAME_COLUMN);
            int dotIndex = nameCell.indexOf(".");
            String rowHierarchyName = nameCell.substring(0, dotIndex);
            String rowLevelName = nameCell.substring(dotIndex + 1);

            if ((hierarchyName.equalsIgnoreCase(rowHierarchyName)) && 
                (levelName.equalsIgnoreCase(rowLevelName)))
            {
                found = rowIndex;
                break;
            }
        }

        return found;
    }

    private void reflectReorderOperation()
    {
        // Collects the name cells in their current table order and hands them to the main panel,
        // which reorders its own selections to match.
        List<String> partitionLevelList = new ArrayList<String>();

        for (int i = 0; i < partitionCount; i++)
        {
            String pl = ((String)precomputeGrid.getValueAt(i, PARTITION_NAME_COLUMN));
            partitionLevelList.add(pl);
        }

        partitionMainPanel.reorderPartitionSelections(partitionLevelList);
    }

    /**
     * Swaps the selected row's name, includes and percent cells with the row above. The order
     * column stays put, so the numbering remains 1 to n. With index 2 selected, indexes 1 and 2
     * swap and index 1 becomes selected; the new order then goes to the main panel and the panel
     * is marked changed.
     */
    public void upArrowSelected()
    {
        int selectedRow = precomputeGrid.getSelectedRow();

        // No row selected?
        if (selectedRow == -1)
        {
            return;
        }

        // First element can't be moved up.
        if (selectedRow == 0)
        {
            return;
        }

        // Selection beyond the populated rows?
        if (selectedRow >= partitionCount)
        {
            return;
        }

        // Swap the selected table element with the element above it.
        String actualVal1, actualVal2, actualVal3;

        // Save the element above the selected value.
        actualVal1 = (String)precomputeGrid.getValueAt(selectedRow - 1, PARTITION_NAME_COLUMN);
        actualVal2 = (String)precomputeGrid.getValueAt(selectedRow - 1, PARTITION_INCLUDES_COLUMN);
        actualVal3 = (String)precomputeGrid.getValueAt(selectedRow - 1, PRECOMPUTE_COLUMN);

        // Move selected table value up one position.
        String tempVal1 = (String)precomputeGrid.getValueAt(selectedRow, PARTITION_NAME_COLUMN);
        String tempVal2 = (String)precomputeGrid.getValueAt(selectedRow, PARTITION_INCLUDES_COLUMN);
        String tempVal3 = (String)precomputeGrid.getValueAt(selectedRow, PRECOMPUTE_COLUMN);
        precomputeGrid.setValueAt(tempVal1, selectedRow - 1, PARTITION_NAME_COLUMN);
        precomputeGrid.setValueAt(tempVal2, selectedRow - 1, PARTITION_INCLUDES_COLUMN);
        precomputeGrid.setValueAt(tempVal3, selectedRow - 1, PRECOMPUTE_COLUMN);

        // Move saved item to selected table row.
        precomputeGrid.setValueAt(actualVal1, selectedRow, PARTITION_NAME_COLUMN);
        precomputeGrid.setValueAt(actualVal2, selectedRow, PARTITION_INCLUDES_COLUMN);
        precomputeGrid.setValueAt(actualVal3, selectedRow, PRECOMPUTE_COLUMN);
        
        // Make the row in the new location selected.
        precomputeGrid.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);

        // Re-order the elements in hierarcy levels.
        reflectReorderOperation();

        // Mark panel as having been changed.
        partitionMainPanel.fieldValueChanged();
    }

    /**
     * Mirrors upArrowSelected by swapping with the row below and selecting it. selectedRow must be
     * below partitionCount - 1, so the last live row and any row past it cannot move. E.g. with 3
     * rows, index 1 moves to 2 but index 2 stays.
     */
    public void downArrowSelected()
    {
        int selectedRow = precomputeGrid.getSelectedRow();

        // No row selected?
        if (selectedRow == -1)
        {
            return;
        }

        // Last element can't be moved down.
        if (selectedRow >= (partitionCount - 1))
        {
            return;
        }

        // Swap the selected table element with the element below it.
        String actualVal1, actualVal2, actualVal3;

        // Save the element below the selected value.
        actualVal1 = (String)precomputeGrid.getValueAt(selectedRow + 1, PARTITION_NAME_COLUMN);
        actualVal2 = (String)precomputeGrid.getValueAt(selectedRow + 1, PARTITION_INCLUDES_COLUMN);
        actualVal3 = (String)precomputeGrid.getValueAt(selectedRow + 1, PRECOMPUTE_COLUMN);

        // Move selected table value down one position.
        String tempVal1 = (String)precomputeGrid.getValueAt(selectedRow, PARTITION_NAME_COLUMN);
        String tempVal2 = (String)precomputeGrid.getValueAt(selectedRow, PARTITION_INCLUDES_COLUMN);
        String tempVal3 = (String)precomputeGrid.getValueAt(selectedRow, PRECOMPUTE_COLUMN);
        precomputeGrid.setValueAt(tempVal1, selectedRow + 1, PARTITION_NAME_COLUMN);
        precomputeGrid.setValueAt(tempVal2, selectedRow + 1, PARTITION_INCLUDES_COLUMN);
        precomputeGrid.setValueAt(tempVal3, selectedRow + 1, PRECOMPUTE_COLUMN);

        // Move saved item to selected table row.
        precomputeGrid.setValueAt(actualVal1, selectedRow, PARTITION_NAME_COLUMN);
        precomputeGrid.setValueAt(actualVal2, selectedRow, PARTITION_INCLUDES_COLUMN);
        precomputeGrid.setValueAt(actualVal3, selectedRow, PRECOMPUTE_COLUMN);
        
        // Make the row in the new location selected.
        precomputeGrid.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);

        // Re-order the elements in hierarcy levels.
        reflectReorderOperation();

        // Mark panel as having been changed.
        partitionMainPanel.fieldValueChanged();
    }

    //
    // CellEditor that is used in the partition levels table.
    // Used specifically for editing the Precompute % column.
    //
    private class PrecomputeCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        /**
         * One text field reused for every edit; filter mode 2 and a maximum length of 3 characters
         * are applied once in the constructor.
         */
        private RestrictedTextField precomputeTextField;
        /**
         * Cell last requested by the table; set before any check so getCellEditorValue can tell
         * whether the edit was for a live precompute cell.
         */
        private int currentColumn;
        private int currentRow;

        //
        // Constructor.
        //
        public PrecomputeCellEditor()
        {
            precomputeTextField = new RestrictedTextField();
            precomputeTextField.setFilterMode(2);
            precomputeTextField.setMaximumLength(3);
        }

        //
        // Provide a textfield for editing the Precompute % value.
        //
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, 
                                                     int row, int column)
        {
            currentColumn = column;
            currentRow = row;

            // Returning null gives the table no editor component, so the edit is declined. An edit
            // needs percent editing allowed, isCompressed true, the precompute column and a live
            // row, checked in that order.
            if (!partitionMainPanel.allowPrecomputePercentEdit()) 
            {
                return null;
            }

            if (!partitionMainPanel.isCompressed())
            {
                return null;
            }

            if ((column != PRECOMPUTE_COLUMN) || (currentRow >= partitionCount))
            {
                return null;
            }

            // The text is taken from the grid's precompute cell rather
            // than from the passed in 'value'.
            precomputeTextField.setText((String)precomputeGrid.getValueAt(row, PRECOMPUTE_COLUMN));

            // Selecting all the text lets the first keystroke replace the old value.
            if (precomputeTextField.getText().length() > 0)
            {
                precomputeTextField.select(0, precomputeTextField.getText().length());
            }
            return precomputeTextField;
        }

        //
        // Return the editor value.
        //
        public Object getCellEditorValue()
        {
            // Any cell other than a live precompute cell has no value to give.
            if ((currentColumn != PRECOMPUTE_COLUMN) || 
                (currentRow >= partitionCount))
            {
                return null;
            }

            String text = precomputeTextField.getText();

            // Clamp three-digit values above 100.
            if (text != null)
            {
                // Three-digit entries above 100 become 100, e.g. 250 gives 100 while 100 stays;
                // shorter entries are at most 99 and need no check.
                if ((text.length() == 3) && (Integer.parseInt(text) > 100))
                {
                    precomputeTextField.setText("100");
                }
            }

            // Defaulted to zero?
            if ((text == null) || (text.length() == 0))
            {
                // An empty field becomes 0, so the cell never stores a blank percent.
                precomputeTextField.setText("0");
            }
            // Every commit of a precompute cell marks the panel changed, even when the value is
            // the same.
            partitionMainPanel.fieldValueChanged();
            // The field's text is returned rather than the local text, so the clamped or defaulted
            // value reaches the table.
            return precomputeTextField.getText();
        }

        public void stopEditing()
        {
            fireEditingStopped();
        }
    }

    // 
    // A throw away class to save precompute values prior
    // to a re-order event so that they can be restored for the
    // Hierarchy/Level selections.
    //
    private class PrecomputeRow
    {
        /**
         * Name parts and percent of one row, taken just before the table is rebuilt and matched
         * back to rows through getRow.
         */
        protected String hierarchyName;
        protected String levelName;
        protected String precomputeValue;

        // Constructor.
        public PrecomputeRow(String hierarchyName, String levelName, String precomputeValue)
        {
            this.hierarchyName = hierarchyName;
            this.levelName = levelName;
            this.precomputeValue = precomputeValue;
        }
    }

    private static final int INITIAL_ROW_SIZE = 1;

    /**
     * Column indexes follow the order of the column names set up in jbInit.
     */
    private static final int PARTITION_ORDER_COLUMN = 0;
    private static final int PARTITION_NAME_COLUMN = 1;
    private static final int PARTITION_INCLUDES_COLUMN = 2;
    private static final int PRECOMPUTE_COLUMN = 3;

    /**
     * Saved percent lists by caller-chosen key; filled by initializeCache and
     * cacheCurrentSelections and read by restoreCachedSelections.
     */
    private Map<String, List<PrecomputeSelection> > precomputeSelectionsCache = new HashMap<String, List<PrecomputeSelection> >();
    /**
     * Snapshot of the previous rows, replaced on each populateTable.
     */
    private List<PrecomputeRow> precomputeRows = new ArrayList<PrecomputeRow>();

    private JLabel instructionsLabel;
}
