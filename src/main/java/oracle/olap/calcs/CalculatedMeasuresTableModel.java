/*
 * Table model that presents a cube's calculated measures as rows, with name, description, short
 * description, long description and expression columns. Each read and write goes by row index to
 * the array returned by the cube's getCalculatedMeasures, so row order follows that array and the
 * setters are called on those measures. Subclasses supply saveOldMeasureName, which setValueAt
 * calls after a rename with the name the row had before. addRow and removeRow change the cube's
 * measures and then tell listeners that all of the data changed.
 */
package oracle.olap.calcs;

import javax.swing.table.AbstractTableModel;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;

public abstract class CalculatedMeasuresTableModel extends AbstractTableModel
{
    /**
     * Column headers read through OLAPArb when the class loads; their order must match the index
     * constants below.
     */
    public static String[] COLUMNS                      = { OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_NAME"),
                                                            OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_DESCRIPTION"),
                                                            OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_SHORT_DESCRIPTION"),
                                                            OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_LONG_DESCRIPTION"),
                                                            OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_EXPRESSION") };

    /**
     * Column indexes shared by getValueAt, setValueAt and isCellEditable.
     */
    public static final int     MEASURE_NAME            = 0;
    public static final int     MEASURE_DESCRIPTION     = 1;
    public static final int     MEASURE_SHORT_DESCRIPTION = 2;
    public static final int     MEASURE_LONG_DESCRIPTION = 3;
    public static final int     MEASURE_EXPRESSION      = 4;

    private Cube                cube;

    public CalculatedMeasuresTableModel(Cube cube)
    {
        super();
        this.cube = cube;
    }

    /**
     * A null cube gives an empty table; otherwise there is one row per calculated measure.
     */
    public int getRowCount()
    {
        if (cube != null)
            return cube.getCalculatedMeasures().length;
        return 0;
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    public String getColumnName(int col)
    {
        return COLUMNS[col];
    }

    public void setValueAt(Object value, int row, int col)
    {
        switch (col)
        {
            case MEASURE_NAME:
                // An unchanged name is ignored, so no event fires and saveOldMeasureName is not
                // called.
                if (!this.getValueAt(row, col).equals(value))
                {
                    // Read before setName, because getValueAt would return the new name
                    // afterwards; for example, renaming row 2 from PROFIT to MARGIN passes PROFIT
                    // and 2 to saveOldMeasureName.
                    String oldMeasureValue = (String)this.getValueAt(row, col);
                    cube.getCalculatedMeasures()[row].setName((String)value);
                    fireTableCellUpdated(row, col);
                    saveOldMeasureName(oldMeasureValue, row);
                }
                break;
            case MEASURE_DESCRIPTION:
                // Objects.equals accepts null on either side, so an empty description can still be
                // compared with the new value.
                if (!java.util.Objects.equals(this.getValueAt(row, col), value))
                {
                    cube.getCalculatedMeasures()[row].setDescription((String)value);
                    fireTableCellUpdated(row, col);
                }
                break;
            case MEASURE_SHORT_DESCRIPTION:
                if (!java.util.Objects.equals(this.getValueAt(row, col), value))
                {
                    cube.getCalculatedMeasures()[row].setShortDescription((String)value);
                    fireTableCellUpdated(row, col);
                }
                break;
            case MEASURE_LONG_DESCRIPTION:
                if (!java.util.Objects.equals(this.getValueAt(row, col), value))
                {
                    cube.getCalculatedMeasures()[row].setLongDescription((String)value);
                    fireTableCellUpdated(row, col);
                }
                break;
            case MEASURE_EXPRESSION:
                if (!this.getValueAt(row, col).equals(value))
                {
                    cube.getCalculatedMeasures()[row].setMeasureExpression((String)value);
                    fireTableCellUpdated(row, col);
                }
                break;
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        // Only columns 0 to 3, the name and the three description columns, can be edited; the
        // expression column is read-only in the table.
        if (col >= 0 && col < 4)
            return true;
        else
            return false;
    }

    public abstract void saveOldMeasureName(String oldMeasureName, int row);

    public Object getValueAt(int row, int col)
    {
        // A row past the end reads as an empty string instead of failing.
        if (row >= cube.getCalculatedMeasures().length)
            return "";
        switch (col)
        {
            case MEASURE_NAME:
                return cube.getCalculatedMeasures()[row].getName();
            case MEASURE_DESCRIPTION:
                return cube.getCalculatedMeasures()[row].getDescription();
            case MEASURE_SHORT_DESCRIPTION:
                return cube.getCalculatedMeasures()[row].getShortDescription();
            case MEASURE_LONG_DESCRIPTION:
                return cube.getCalculatedMeasures()[row].getLongDescription();
            case MEASURE_EXPRESSION:
                return cube.getCalculatedMeasures()[row].getMeasureExpression();
            default:
                return "";
        }
    }

    public void addRow(CubeCalculatedMeasure calcMeasure)
    {
        // fireTableDataChanged is used rather than a row-insert event, so listeners reread every
        // row.
        cube.addCalculatedMeasure(calcMeasure);
        fireTableDataChanged();
    }

    public void removeRow(String measureName)
    {
        CubeCalculatedMeasure toRemove = null;
        // Names match ignoring case, and only the first match is removed; an unknown name changes
        // nothing and fires no event.
        for (CubeCalculatedMeasure calcMeasure: cube.getCalculatedMeasures())
        {
            if (calcMeasure.getName().equalsIgnoreCase(measureName))
            {
                toRemove = calcMeasure;
                break;
            }
        }
        if (toRemove != null)
        {
            cube.removeCalculatedMeasure(toRemove);
            fireTableDataChanged();
        }
    }

    /**
     * The row must be a valid index; the getter below returns an empty string for a row out of
     * range.
     */
    public void setCalculatedMeasureExpressionType(String calculatedMeasureType, int row)
    {
        cube.getCalculatedMeasures()[row].setCalculatedMeasureType(calculatedMeasureType);
    }

    public String getCalculatedMeasureExpressionType(int row)
    {
        if (row >= 0 && row < cube.getCalculatedMeasures().length)
            return cube.getCalculatedMeasures()[row].getCalculatedMeasureType();
        else
            return "";
    }
    
}
