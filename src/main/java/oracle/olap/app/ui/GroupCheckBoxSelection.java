package oracle.olap.app.ui;

/**
 * One chosen box of a grid of check boxes: the column (group) it sits in and its own name.
 */
public class GroupCheckBoxSelection {
    private final String columnName;
    private final String checkBoxName;

    public GroupCheckBoxSelection(String columnName, String checkBoxName) {
        this.columnName = columnName;
        this.checkBoxName = checkBoxName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getCheckBoxName() {
        return checkBoxName;
    }
}
