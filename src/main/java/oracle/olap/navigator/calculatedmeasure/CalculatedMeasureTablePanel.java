/*
 * Swing panel that shows a list of measures in a table inside a scroll pane filling the panel.
 * Rows are added straight into the supplied table model, which must be a DefaultTableModel because
 * populateTable casts it. refresh replaces the list, empties the model and fills it again. Only
 * measures of type DERIVED or BASE produce rows, and base measures get an empty expression column.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.olap.app.olapmetadata.Measure;

/*******************************************************************************
 * Contains the table that displays the cube, measure,
 * descriptions and expression of a list of measures.
 ******************************************************************************/
public class CalculatedMeasureTablePanel extends JPanel
{
  /**
   * Current list shown; may be null, which gives an empty table.
   */
  private List<Measure> measures = null;
  private ResultSetTable table = null;

  public CalculatedMeasureTablePanel(List<Measure> measuresList, TableModel tableModel)
  {
    this.measures = measuresList;
    init(tableModel);
  }

  private void init(TableModel tableModel)
  {
    table = new ResultSetTable();
    table.setModel(tableModel);
    populateTable();
    layoutComponents();
  }

  private void populateTable()
  {
    // Fails with ClassCastException if the model passed to the constructor is not a
    // DefaultTableModel.
    DefaultTableModel dm = (DefaultTableModel)table.getModel();
    if (measures != null && !measures.isEmpty())
    {
      for (Measure m : measures)
      {
        // Each row has six columns in this order: cube, name, description, short description,
        // description again, expression; the model's columns must follow the same order.
        if (m.getType().equals("DERIVED"))
        {
          dm.addRow(
            new Object[] {m.getCube().getName(), 
                          m.getName(), 
                          m.getDescription(), 
                          m.getShortDescription(),
                          m.getDescription(), 
                          m.getExpression()});
        }
        else if (m.getType().equals("BASE"))
        {
          dm.addRow(
            new Object[] {m.getCube().getName(), 
                          m.getName(), 
                          m.getDescription(), 
                          m.getShortDescription(), 
                          m.getDescription(), 
                          ""});
        }
      }
   }
  }

  private void layoutComponents()
  {
    this.setLayout(new GridBagLayout());

    JScrollPane scrollPane = new JScrollPane(table);

    // One cell at 0,0 with weight 1.0 both ways and BOTH fill, so the scroll pane takes all the
    // space the panel is given.
    GridBagConstraints tableConst = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                                           1, 1);
    this.add(scrollPane, tableConst);
  }

  private void clearTable()
  {
    DefaultTableModel dm = (DefaultTableModel)table.getModel();
    // Removes the last row once per row counted at the start; with 3 rows it removes indexes 2, 1
    // and 0, leaving the model empty.
    int currentRow = dm.getRowCount();
    while (currentRow > 0)
    {
      dm.removeRow(dm.getRowCount() - 1);
      currentRow = currentRow - 1;
    }
  }

  public void refresh(List<Measure> derivedMeasures)
  {
    // The list must be set before repopulating, since populateTable reads the field.
    this.measures = derivedMeasures;
    clearTable();
    populateTable();
  }
}
