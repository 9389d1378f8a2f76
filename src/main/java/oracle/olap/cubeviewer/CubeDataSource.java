/*
 * Turns a cube result table into chart data, with each selected measure as a data row labelled by
 * its display label and each table row as a data column labelled by its first cell. Cells after
 * the dimension columns become doubles, are stored transposed, and are then passed to
 * populateCellData.
 */
package oracle.olap.cubeviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

import oracle.dss.dataView.LocalDataSource;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.sql.NUMBER;

public class CubeDataSource extends LocalDataSource {

  /**
   * Matches plain decimals such as "42", "-3.5" or ".5" but not "1e5" or "1,000", so cells like
   * those become 0.
   */
  private static Pattern numeric = Pattern.compile("-?\\d*(\\.\\d+)?");

  public CubeDataSource() {
  }

  public CubeDataSource(Cube cube, TableModel data) {
    // headerRowCount is the number of leading dimension columns in each data row
    int headerRowCount = cube.getDimensions().size();

    List<String> dataLabels = new ArrayList<String>();
    for (Measure m : cube.getMeasures()) {
      if (m.isSelected()) {
        dataLabels.add(m.getDisplayLabel());
      }
    }

    rowCount = dataLabels.size();
    rowLabels = dataLabels.toArray(new String[rowCount]);

    // Next section processes the data and populates the data sources
    if (data != null) {
      // Each table row becomes one data column.
      int numColumns = data.getRowCount();
      columnCount = numColumns;

      defaultData1 = new double[rowCount][columnCount];
      columnLabels = new String[columnCount];
      for (int row = 0; row < numColumns; row++) {
        Object cellObject0 = data.getValueAt(row, 0);
        if (cellObject0 != null) {
          String column = cellObject0.toString();
          columnLabels[row] = column;
        } else {
          columnLabels[row] = "";
        }

        for (int colNum = headerRowCount; colNum < data.getColumnCount(); colNum++) {
          Object o = data.getValueAt(row, colNum);

          if (o != null) {
            String stringval = o.toString();
            double value = 0;
            if (o instanceof NUMBER nval) {
              value = nval.doubleValue();
            } else {
              if (isNumeric(stringval)) {
                value = Double.valueOf(stringval);
              }
            }
            // With two dimensions, table cell (row 4, column 2) lands in measure row 0, data
            // column 4, and null cells stay 0.
            defaultData1[colNum - headerRowCount][row] = value;
          }
        }
      }

      populateCellData(columnCount, rowCount, defaultData1);
    }
  }


  protected boolean isNumeric(String stringval) {
    // The empty and lone minus checks are needed because the pattern alone accepts "" and "-".
    return !stringval.isEmpty() && !stringval.equals("-") && numeric.matcher(stringval).matches();
  }

}
