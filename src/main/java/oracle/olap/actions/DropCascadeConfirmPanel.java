/*
 * Content panel of the cascade drop dialog. It shows a confirmation label for the object and, when
 * the wrapper reports any dependents, a read-only table of them under a titled header. Dependents
 * come from three lists in the wrapper: cube dimension maps, cube partitions and calculated
 * measures, written in that order. A blank separator row follows the maps and the partitions when
 * they are present. The panel also provides the cancel and help actions that the dialog's buttons
 * and key bindings call.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import oracle.ide.help.HelpSystem;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.actions.model.CascadeDeleteCubeMap;
import oracle.olap.actions.model.CascadeDeleteCubePartition;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.actions.model.DependentCubeCalculatedMeasure;

public class DropCascadeConfirmPanel extends JPanel {

    private DropCascadeConfirmDialog confirmDialog;
    private DefaultTableModel tableModel;
    private GenericTable dependentCascadeDeleteTable;
    private JScrollPane scrollPane;
    private CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper;
    private String objectName;
    /**
     * Column positions in the table; the model has exactly three headers.
     */
    private final int OBJECT_NAME_COLUMN = 0;
    private final int TYPE_COLUMN = 1;
    private final int DETAILS_COLUMN = 2;
    private String helpId;

    /**
     * @param confirmDialog handle to dialog container
     * @param cascadeDeleteUIWrapper contains information about dimensions, subobjects and dependents.
     * @param objectName to drop
     * @param helpId help topic id.
     */
    public DropCascadeConfirmPanel(DropCascadeConfirmDialog confirmDialog,
                                   CascadeDeleteDimensionWrapper cascadeDeleteUIWrapper,
                                   String objectName, String helpId) {
        this.confirmDialog = confirmDialog;
        this.cascadeDeleteDimensionWrapper = cascadeDeleteUIWrapper;
        this.objectName = objectName;
        this.helpId = helpId;
        init();
    }

    private void init() {
        // Registers the help topic on this panel so that helpAction can show it.
        HelpSystem.getHelpSystem().registerTopic(this, helpId);

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(new JLabel(OLAPArb.format("DROP_CASCADE_DIALOG_CONFIRM_DELETE_MSG",
                                      objectName)), gbc);


        // create a grid of cubes and their dependents
        boolean isSummaryDepsExist = areCascadeCubeDeletes();
        // With dependents, the rows are: the label at 0, the affected-model label at 1, row 2 left
        // empty by the double increment, and the titled table at 3, whose weighty of 1.0 takes the
        // spare height.
        if (isSummaryDepsExist) {
            ++gbc.gridy;
            add(new JLabel(OLAPArb.get("DROP_CASCADE_DIALOG_AFFECTED_MODEL_MSG")),
                gbc);
            ++gbc.gridy;

            String columnHeaders[] =
            { OLAPArb.get("DROP_CASCADE_DIALOG_OBJECT_NAME_HEADING"),
              OLAPArb.get("DROP_CASCADE_DIALOG_TYPE_HEADING"),
              OLAPArb.get("DROP_CASCADE_DIALOG_DETAILS_HEADING") };

            // The model starts with one row, which populateCascadeDeleteTable clears before
            // filling it. Returning false from isCellEditable keeps every cell read-only.
            tableModel = new DefaultTableModel(columnHeaders, 1) {
                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };


            dependentCascadeDeleteTable = new GenericTable(tableModel);
            dependentCascadeDeleteTable.setColumnSelectorAvailable(false);

            scrollPane = new JScrollPane();
            scrollPane.setViewportView(dependentCascadeDeleteTable);

            ComponentWithTitlebar compWithTitleBar =
                new ComponentWithTitlebar();

            JLabel dependenciesTabLabel =
                new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB"));
            compWithTitleBar.setLabel(dependenciesTabLabel);
            compWithTitleBar.setComponent(scrollPane);
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(5, 5, 10, 5);
            gbc.weighty = 1.0;
            ++gbc.gridy;
            add(compWithTitleBar, gbc);

            populateCascadeDeleteTable();
        }

        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        ++gbc.gridy;
        gbc.weighty = 0.0;
        // Without dependents, a filler panel at row 1 with weighty 1.0 takes the spare height, so
        // the label stays at the top.
        if (!isSummaryDepsExist) {
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            add(new JPanel(), gbc);
            ++gbc.gridy;
            gbc.weighty = 0.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
        }
    }

    /**
     * Signal dialog owner that the action was rejected.
     */
    public void cancelAction() {
        // Answer 1 tells the action not to drop; dispose ends the modal dialog.
        confirmDialog.setConfirmAction(1);
        confirmDialog.dispose();
    }

    /**
     * Show help topic.
     */
    public void helpAction() {
        HelpSystem.getHelpSystem().showHelp(this);
    }

    /**
     * @return true if any summary or transactional cube (dimension or partition)
     *              depends on the object in consideration.
     */
    private boolean areCascadeCubeDeletes() {
        // Returns true as soon as one of the three lists is non-empty; the checks stop at the
        // first hit.
        boolean isCascade = false;
        if (cascadeDeleteDimensionWrapper.getCubeDimensionMappingList().size() >
            0)
            isCascade = true;
        else if (cascadeDeleteDimensionWrapper.getCubePartitions().size() > 0)
            isCascade = true;
        else if (cascadeDeleteDimensionWrapper.getDependentCalculatedMeasures().size() >
            0)
            isCascade = true;

        return isCascade;
    }


    /**
     * Walk through and add dependent summary or transaction cubes into the table.
     */
    private void populateCascadeDeleteTable() {
        // rowIndex tracks the next model row, counting separator rows too. For example, two maps
        // and one partition put the maps in rows 0 and 1, leave row 2 blank, put the partition in
        // row 3 with hierarchy.level as its detail, leave row 4 blank, and start any calculated
        // measures at row 5.
        int rowIndex = 0;
        boolean isMapinfo = false, isPartitionInfo = false;
        tableModel.setRowCount(0);

        cascadeDeleteDimensionWrapper.getDimension().getName();

        for (CascadeDeleteCubeMap map :
             cascadeDeleteDimensionWrapper.getCubeDimensionMappingList()) {
            isMapinfo = true;
            // Each entry first appends an empty row, then fills its cells by index: the name, a
            // fixed map type label, and the map detail.
            tableModel.addRow(new Object[] { "", "", "", "" });
            dependentCascadeDeleteTable.setValueAt(map.getCubeName(), rowIndex,
                                                   this.OBJECT_NAME_COLUMN);
            dependentCascadeDeleteTable.setValueAt(OLAPArb.get("DROP_CASCADE_DIALOG_TYPE_MAP"),
                                                   rowIndex, this.TYPE_COLUMN);
            dependentCascadeDeleteTable.setValueAt(map.getMapDetail(), rowIndex,
                                                   this.DETAILS_COLUMN);
            rowIndex++;
        }
        if (isMapinfo) {
            tableModel.addRow(new Object[] { "", "", "", "" });
            rowIndex++;
        }
        for (CascadeDeleteCubePartition partition :
             cascadeDeleteDimensionWrapper.getCubePartitions()) {
            isPartitionInfo = true;
            String detail =
                partition.getHierarchyName() + "." + partition.getLevelName();
            tableModel.addRow(new Object[] { "", "", "", "" });
            dependentCascadeDeleteTable.setValueAt(partition.getCubeName(),
                                                   rowIndex,
                                                   this.OBJECT_NAME_COLUMN);
            dependentCascadeDeleteTable.setValueAt(OLAPArb.get("DROP_CASCADE_DIALOG_TYPE_PARTITION"),
                                                   rowIndex, this.TYPE_COLUMN);
            dependentCascadeDeleteTable.setValueAt(detail, rowIndex,
                                                   this.DETAILS_COLUMN);
            rowIndex++;
        }
        if (isPartitionInfo) {
            tableModel.addRow(new Object[] { "", "", "", "" });
            rowIndex++;
        }
        // Calculated measures show cube.measure as the name and their expression as the detail; no
        // separator row follows this last group.
        for (DependentCubeCalculatedMeasure calcMsr :
             cascadeDeleteDimensionWrapper.getDependentCalculatedMeasures()) {
            tableModel.addRow(new Object[] { "", "", "", "" });
            dependentCascadeDeleteTable.setValueAt(calcMsr.getCubeName() +
                                                   "." +
                                                   calcMsr.getCalculatedMeasureName(),
                                                   rowIndex,
                                                   this.OBJECT_NAME_COLUMN);
            dependentCascadeDeleteTable.setValueAt(OLAPArb.get("DROP_CASCADE_DIALOG_TYPE_CALC_MEASURE"),
                                                   rowIndex, this.TYPE_COLUMN);
            dependentCascadeDeleteTable.setValueAt(calcMsr.getExpression(),
                                                   rowIndex,
                                                   this.DETAILS_COLUMN);
            rowIndex++;
        }

        // Refreshes the table once after all the row changes.
        dependentCascadeDeleteTable.revalidate();
        dependentCascadeDeleteTable.repaint();
    }
}
