/*
 * Presents a vector of QDRData as a table with a read-only dimension column and an editable member
 * column. Reads show the member description, falling back to the key. Edits write into the QDRData
 * objects held in the vector, and setRowValue swaps a whole row.
 */
package oracle.olap.syntaxbuilder.qdr;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import oracle.olap.app.templates.templatelist.QDRData;

public class QDRTableModel extends AbstractTableModel {
    static final int DIMENSION = 0;
    static final int MEMBER = 1;
    /**
     * Only getRowCount checks for a null vector, reporting zero rows.
     */
    private transient Vector<QDRData> qdr;
    /**
     * The order matches the DIMENSION and MEMBER indexes; the names are also the column
     * identifiers QDRPanel uses for lookup.
     */
    static final String[] COLUMNS = { "DIMENSION", "MEMBER" };

    QDRTableModel(Vector<QDRData> qdr) {
        this.qdr = qdr;
    }

    public int getRowCount() {
        if (qdr != null) {
            return qdr.size();
        }
        return 0;
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int columnIndex) {
        return COLUMNS[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex != DIMENSION;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == DIMENSION) {
            return qdr.get(rowIndex).getDimension();
        } else if (columnIndex == MEMBER) {
            // A member with no description is shown by its key; a row with neither shows null.
            String member = qdr.get(rowIndex).getMemberDescription();
            if (member == null) {
                member = qdr.get(rowIndex).getMemberKey();
            }
            return member;
        }

        return null;
    }

    /**
     * Only the member column is written. Null or a blank string clears key and description; "  "
     * is cleared, while "East" becomes both key and description. A QDRData value is copied in
     * through setData, and any other type is ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex != MEMBER)
            return;
        boolean nullIt = false;
        if (aValue == null) {
            nullIt = true;
        } else if (aValue instanceof String) {
            if (((String)aValue).trim().length() == 0) {
                nullIt = true;
            } else {
                qdr.get(rowIndex).setMemberDescription(aValue.toString());
                qdr.get(rowIndex).setMemberKey(aValue.toString());
            }
        } else if (aValue instanceof QDRData) {
            qdr.get(rowIndex).setData((QDRData)aValue);
        }
        if (nullIt) {
            qdr.get(rowIndex).setMemberKey(null);
            qdr.get(rowIndex).setMemberDescription(null);
        }
    }

    /**
     * Set the value for the entire row.
     *
     * @param aValue The new value to set, should be a QDRData object
     * @param rowIndex The row to set
     */
    public void setRowValue(QDRData aValue, int rowIndex) {
        // Inserting at rowIndex and then removing the element pushed to rowIndex+1 replaces that
        // row and keeps the size. For example, [A,B] with X at 1 becomes [A,X,B] and then [A,X].
        qdr.insertElementAt(aValue,rowIndex);
        qdr.remove(rowIndex+1);
        fireTableDataChanged();
    }

    /**
     * Get the value for the entire row.
     *
     * @param rowIndex The row to get
     *
     * @return The value as a QDRData object
     */
    public QDRData getRowValue(int rowIndex) {
        return qdr.get(rowIndex);
    }
}
