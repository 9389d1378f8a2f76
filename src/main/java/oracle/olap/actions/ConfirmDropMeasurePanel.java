/*
 * Builds a panel that asks the user to confirm dropping a measure. It shows a message naming the
 * measure, a second message only when other measures depend on it, and a titled, scrollable table
 * of those dependent measures. The constructor stores the dependency list and the measure name
 * before building anything, because both the table rows and the layout read them. Each table row
 * holds three cells: the qualified cube.measure name, a localized type label and the measure's
 * expression.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.calcs.DependenciesTableModel;

/**
 * A panel shown to the user for confirmation when dropping a measure, listing the measures that depend on it.
 */
public class ConfirmDropMeasurePanel extends JPanel
{

    /**
     * Supplies the table rows and decides whether the dependencies message is shown; populateTable
     * and layoutComponents call isEmpty on it, so it must not be null.
     */
    private List<Measure>      dependencies;
    private GenericTable       dependenciesTable;
    private DependenciesTableModel     tableModel;
    /**
     * Formatted into the DROP_MEASURE_NOTIFICATION message shown on the first row of the panel.
     */
    private String             measureName;
  

    /**
     * Default constructor.
     */
    public ConfirmDropMeasurePanel()
    {
        // Uses an empty list and an empty name, so the table has no rows and the dependencies
        // message is left out.
        this(Collections.EMPTY_LIST, "");
    }


    public ConfirmDropMeasurePanel(List<Measure> dependencies, String measureName)
    {
        super();

        // Both fields must be assigned before initComponents and layoutComponents run, since those
        // methods read them.
        this.dependencies = dependencies;
        this.measureName = measureName;

        // The table must exist before layoutComponents wraps it in a scroll pane, so this order is
        // required.
        initComponents();
        layoutComponents();

    }


    /**
     *  Create components.
     */
    private void initComponents()
    {

        tableModel = new DependenciesTableModel();
        dependenciesTable = new GenericTable(tableModel);

        // setupTableColumns reads columns 0 to 2 from the column model, so the table model must
        // already provide at least three columns.
        setupTableColumns();
        populateTable();

    }


    /**
     *  Create table rows from dependencies list.
     */
    private void populateTable()
    {
        
       if(!dependencies.isEmpty()) {
           for (Measure measure : dependencies) {
               String typeLabel = "";
               // Type matching is case-sensitive; a type other than exactly "BASE" or "DERIVED"
               // leaves the type cell empty.
               if(measure.getType().equals("BASE")) {
                   typeLabel = OLAPArb.getString("DEPENDENCIES_TABLE_MODEL_BASE_MEASURE");
               } else if (measure.getType().equals("DERIVED")) {
                   typeLabel = OLAPArb.getString("DEPENDENCIES_TABLE_MODEL_CALCULATED_MEASURE");
               }
               // Cell order must match the model's columns; for example, measure UNITS in cube
               // SALES gives "SALES.UNITS" in the first cell.
               Object[] rowValues =
               {
                   String.format("%s.%s", measure.getCube().getName(), measure.getName()),
                   typeLabel,
                   measure.getExpression()
               };
               tableModel.addRow(rowValues);
           }
       }

    }


    /**
     *  Layout components.
     */
    private void layoutComponents()
    {
        // Single-column grid in which each component goes on the next row, tracked by the counter
        // i.
        setLayout(new GridBagLayout());

        // Create scroll pane for dependencies table
        JScrollPane pane = new JScrollPane(dependenciesTable);
        ComponentWithTitlebar titlebar = new ComponentWithTitlebar();

        titlebar.setLabel(new JLabel(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB")));
        titlebar.setComponent(pane);

        // Add to panel
        int i = 0;
        // Row 0 has zero weights, so the message keeps its preferred height and extra space goes
        // to the table.
        add(new JLabel(OLAPArb.format("DROP_MEASURE_NOTIFICATION", measureName)),
            new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0, 0));
        i++;
        
        // When there are no dependencies this label is skipped and the table moves up from row 2
        // to row 1.
        if(!dependencies.isEmpty()) {
            add(new JLabel(OLAPArb.getString("DROP_MEASURE_DEPENDENCIES_NOTIFICATION")),
                new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));
            i++;
        }

        // Weights of 1 in both directions give the table all leftover space; the insets leave no
        // top or left gap.
        add(titlebar,
            new GridBagConstraints(0, i++, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH,
                                   new Insets(0, 0, 5, 5), 0, 0));

    }


    /**
     *  Configure table header and columns.
     */
    private void setupTableColumns()
    {

        // With auto-resize off, the preferred widths 220, 150 and 450 are kept, and the scroll
        // pane scrolls sideways when the view is narrower than 820 pixels.
        dependenciesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dependenciesTable.setColumnSelectorAvailable(false);

        dependenciesTable.getColumnModel().getColumn(0).setPreferredWidth(220);
        dependenciesTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        dependenciesTable.getColumnModel().getColumn(2).setPreferredWidth(450);

    }


    /**
     * Returns the stored reference as is; the same is true of the accessors below.
     */
    protected String getMeasureName()
    {
        return measureName;
    }


    protected GenericTable getDependenciesTable()
    {
        return dependenciesTable;
    }


    protected List<Measure> getDependencies()
    {
        return dependencies;
    }


}
