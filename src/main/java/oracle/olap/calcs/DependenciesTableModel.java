/*
 * Read-only table of dependent objects with name, type and details columns, whose addRow skips any
 * row with the same name as an existing one, ignoring case.
 */
package oracle.olap.calcs;

import javax.swing.table.DefaultTableModel;

import oracle.olap.OLAPArb;

public class DependenciesTableModel extends DefaultTableModel
{
    private static final int OBJECT_NAME_COL = 0;
    
    public DependenciesTableModel()
    {
        super();
        addColumn(OLAPArb.getString("DEPENDENCIES_TABLE_MODEL_OBJECT_NAME"));
        addColumn(OLAPArb.getString("DEPENDENCIES_TABLE_MODEL_OBJECT_TYPE"));
        addColumn(OLAPArb.getString("DEPENDENCIES_TABLE_MODEL_DETAILS"));
    }

    public void clear()
    {
        setRowCount(0);
    }

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    public void addRow(Object[] rowData)
    {
        boolean found = false;
        
        // Linear search over the existing rows; for example, with SALES present, a new row named
        // sales is dropped. Both names go through String.valueOf, so null names are compared as
        // text.
        for(int x = 0; x < super.getRowCount(); x++)
        {
            if(String.valueOf(getValueAt(x, OBJECT_NAME_COL)).equalsIgnoreCase(String.valueOf(rowData[OBJECT_NAME_COL])))
            {
                found = true;
                break;
            }
        }
        
        if(!found)
        {
            super.addRow(rowData);
        }
    }
}
