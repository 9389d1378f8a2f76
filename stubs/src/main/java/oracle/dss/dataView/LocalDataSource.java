// Stand-in for the graph library's in-memory data source (oracle.dss.dataView.LocalDataSource).
package oracle.dss.dataView;

/** A grid of values: one row per series, one column per group. */
public class LocalDataSource {
    protected int rowCount;
    protected int columnCount;
    protected String[] rowLabels;
    protected String[] columnLabels;
    protected double[][] defaultData1;

    /** Sets the grid, data[row][column], and its size. */
    protected void populateCellData(int columns, int rows, double[][] data) {
        columnCount = columns;
        rowCount = rows;
        defaultData1 = data;
    }

    public int getRowCount() {
        return defaultData1 == null ? 0 : rowCount;
    }

    public int getColumnCount() {
        return defaultData1 == null ? 0 : columnCount;
    }

    public String getRowLabel(int row) {
        return rowLabels != null && row < rowLabels.length && rowLabels[row] != null ? rowLabels[row] : "";
    }

    public String getColumnLabel(int column) {
        return columnLabels != null && column < columnLabels.length && columnLabels[column] != null ? columnLabels[column] : "";
    }

    public double getValue(int row, int column) {
        return defaultData1[row][column];
    }
}
