package oracle.olap.app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The shown columns of a query result, in order.
 */
public class View {
    private final List<Column> columns = new ArrayList<Column>();

    public View() {
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public List<Column> getColumnList() {
        return columns;
    }
}
