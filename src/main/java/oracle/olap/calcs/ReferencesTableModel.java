/*
 * Holds rows describing cube measures for a read-only table with six titled columns. Cube name and
 * measure name are the first two columns and form the key that addRow uses to refuse repeats.
 */
package oracle.olap.calcs;

import javax.swing.table.DefaultTableModel;

import oracle.olap.OLAPArb;

public class ReferencesTableModel extends DefaultTableModel {

    // visible columns
    public final static int CUBE_NAME_COLUMN = 0;

    public final static int MEASURE_NAME_COLUMN = 1;

    public ReferencesTableModel() {
        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG_CUBE_NAME"));
        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_NAME"));
        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_DESCRIPTION"));

        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_SHORT_DESCRIPTION"));

        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_LONG_DESCRIPTION"));
        this.addColumn(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_EXPRESSION"));

    }

    /**
     * Removes rows from the last one down until none are left; on an empty model it does nothing.
     */
    public void clear() {
        if (this.getRowCount() > 0) {
            while (this.getRowCount() > 0) {
                this.removeRow(this.getRowCount() - 1);
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {

        return false;
    }

    /*
     * It's invoked to insert a row of data into the table model. Duplicates (cube name, measure name) data couldn't be inserted.
     */
    @Override
    public void addRow(Object[] obj) {
        // Rows are matched ignoring case, after String.valueOf turns each value into text, so a
        // null name reads as "null". For example, with SALES/PROFIT stored, a row starting sales,
        // profit is silently dropped. obj needs at least two elements.
        String cubeName;
        String measureName;
        boolean exit = false;

        for (int idx = 0; idx < super.getRowCount(); idx++) {
            cubeName = String.valueOf(this.getValueAt(idx, CUBE_NAME_COLUMN));
            measureName = String.valueOf(this.getValueAt(idx, MEASURE_NAME_COLUMN));

            if (cubeName.equalsIgnoreCase(String.valueOf(obj[CUBE_NAME_COLUMN])) && measureName.equalsIgnoreCase(String.valueOf(obj[MEASURE_NAME_COLUMN]))) {
                exit = true;
                break;
            }

        }

        if (!exit) {

            super.addRow(obj);
        }

    }

}
