/*
 * Edits the measure name cell of the calculated measures table, upper-casing the typed text and
 * checking it with a MeasureNameValidator. getTableCellEditorComponent remembers the cell's
 * current name, getCellEditorValue turns a refused name into an empty string and keeps the
 * validator's message, and stopCellEditing uses both to decide whether the edit may end. For a
 * measure already stored in the cube, a new name must not clash with an existing base or
 * calculated measure, and renaming a measure that others depend on needs confirmation.
 */
package oracle.olap.calcs;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import oracle.javatools.db.InvalidNameException;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;

/**
 * CalculatedMeasuresNameCellEditor.java
 * 
 * Cell editor for the 'Measure Name' column of the calculated measures table.
 */
public class CalculatedMeasuresNameCellEditor extends DefaultCellEditor implements TableCellEditor
{
    private JTextField           component;
    private MeasureNameValidator validator;
    /**
     * Message from the last refused name, shown by stopCellEditing when the value comes back
     * empty.
     */
    private String               errorMessage     = "";
    private Cube                 cube;
    /**
     * Name the cell held when editing began; stopCellEditing compares the new name with it and
     * uses it to look up the measure.
     */
    private String               previousMeasureName = "";
    private JDialog              parentDialog;

    public CalculatedMeasuresNameCellEditor(JDialog parentDlg, Cube cube, MeasureNameValidator validator)
    {
        super(new JTextField());
        component = new JTextField();
        this.validator = validator;
        this.cube = cube;
        this.parentDialog = parentDlg;
    }

    /**
     * stopCellEditing calls this more than once, and each call validates again; an empty result
     * means the name was refused.
     */
    public Object getCellEditorValue()
    {
        // Example: typing sales_ytd yields SALES_YTD before validation.
        String measureName = component.getText().toUpperCase();
        try
        {
            validator.validateName("CALCULATED_MEASURE", measureName);
        }
        catch (InvalidNameException e)
        {
            errorMessage = e.getMessage();
            measureName = "";
        }
        return measureName;
    }

    public boolean stopCellEditing()
    {
        if (String.valueOf(getCellEditorValue()).equals(""))
        {
            // The edit is cancelled, so the table keeps the previous name, and the error dialog
            // then shows the validator's message.
            fireEditingCanceled();
            JOptionPane.showMessageDialog(parentDialog, errorMessage, OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else
        {
            CubeCalculatedMeasure calcMeasure = cube.findCalculatedMeasure(previousMeasureName);
            // Display dependents dialog only in update measure
            if (!calcMeasure.getNewObject())
            {
                // A stored measure is renamed by storing it under the new name, which would
                // overwrite another measure of that name; such a name is refused here.
                String name = String.valueOf(getCellEditorValue());
                if (!name.equals(previousMeasureName) && (cube.findMeasure(name) != null || cube.findCalculatedMeasure(name) != null))
                {
                    fireEditingCanceled();
                    // The message names the kind of measure that clashes, checking base measures
                    // first.
                    JOptionPane.showMessageDialog(parentDialog, OLAPArb.format(cube.findMeasure(name) != null ? "BASE_MEASURE_ALREADY_EXISTS_ERROR"
                        : "CALC_MEASURE_ALREADY_EXISTS_ERROR", name), OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                StringBuffer dependents = cube.getMeasureDependencies(previousMeasureName);
                // Dependents are reported only when the name actually changes; keeping the same
                // name skips the prompt.
                if (!name.equals(previousMeasureName) && dependents.length() > 0)
                {
                    // Only Yes lets the rename go ahead; No, Cancel or closing the prompt all
                    // cancel the edit.
                    if (JOptionPane.showConfirmDialog(parentDialog, OLAPArb.format("CREATE_DERIVED_MEASURES_DIALOG.DEPENDENCIES_WARNING", previousMeasureName,
                                                                                   dependents.toString()), OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION)
                    {
                        fireEditingCanceled();
                        return false;
                    }
                }
            }
            // The superclass ends editing, and the table then reads the value to store by calling
            // getCellEditorValue again.
            return super.stopCellEditing();
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Captured before any typing so that stopCellEditing can still find the measure under its
        // old name.
        previousMeasureName = String.valueOf(value);
        component.setText(String.valueOf(value));
        return component;
    }
}
