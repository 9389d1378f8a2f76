/*
 * Shows a list of measures as rows of a ResultSetTable inside a scroll pane that fills the panel.
 * The constructor stores the list, installs the given model and adds one row per base or derived
 * measure. refresh() swaps in a new list, removes every row and fills the table again.
 */
package oracle.olap.syntaxbuilder.details;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.olap.app.olapmetadata.Measure;

/* Shows a list of referenced/dependents measures of a calculated measure */
public class CalculatedMeasureTablePanel extends JPanel {
  
  private List<Measure> measures;
  private ResultSetTable table;

  public CalculatedMeasureTablePanel(List<Measure> measures, TableModel tableModel) {
    
    this.measures = measures;
    init(tableModel);
  }
  
  private void init(TableModel tableModel) {
    
    table = new ResultSetTable();
    // populateTable() and clearTable() cast this model to DefaultTableModel, so the model passed
    // in must be one.
    table.setModel(tableModel);
    populateTable();
    layoutComponents();
  }

  private void populateTable() {

    DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
        
    // A null or empty list adds no rows.
    if (measures != null && !measures.isEmpty()) {
      Iterator iterator = measures.iterator();
      while (iterator.hasNext()) {
        Measure measure = (Measure)iterator.next();
        // Columns are cube name, measure name, description, short description, description again
        // and expression. DERIVED measures show their expression, BASE measures an empty string,
        // and measures of any other type are skipped.
        if (measure.getType().equals("DERIVED")) {
          Object[] row =
            new Object[] { measure.getCube().getName(), measure.getName(), measure.getDescription(),
                           measure.getShortDescription(), measure.getDescription(), measure.getExpression() };
          tableModel.addRow(row);
        } else {
          if (measure.getType().equals("BASE")) {
            Object[] row =
              new Object[] { measure.getCube().getName(), measure.getName(), measure.getDescription(),
                             measure.getShortDescription(), measure.getDescription(), "" };
            tableModel.addRow(row);
          }
        }
      }
    }
  }
  
  private void layoutComponents() {

    setLayout(new GridBagLayout());
    // Weights of 1.0 with BOTH fill let the scroll pane take all the panel's space.
    add(new JScrollPane(table), 
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                               GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                               new Insets(0, 0, 0, 0), 1, 1));
  }
  
  private void clearTable() {

    DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
    // Removes the last row each pass until the model is empty.
    while (tableModel.getRowCount() > 0) {
      tableModel.removeRow(tableModel.getRowCount() - 1);
    }
  }
  
  public void refresh(List<Measure> measures) {
    this.measures = measures;
    clearTable();
    populateTable();
  }
}
