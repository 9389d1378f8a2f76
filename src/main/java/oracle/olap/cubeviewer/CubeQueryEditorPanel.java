/*
 * Builds a two-tab editor: a filterable table of the cube's measures with a checkbox, name,
 * description and expression per row, and a dimension condition tab. Checkbox values are read from
 * and written back to the measure-selected map held by CubeET, keyed by Measure. Typing in the
 * filter field rebuilds the rows, taking each checkbox value from that map so ticks survive
 * filtering. The constructor's order matters: layoutComponents creates the table and filter field
 * that initTable and loadMeasureTable dereference.
 */
package oracle.olap.cubeviewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.table.TableCheckBoxCellEditor;
import oracle.olap.app.table.TableCheckBoxCellRenderer;
import oracle.olap.data.CubeMetadataContext;

public class CubeQueryEditorPanel extends JPanel implements TableModelListener{
  
  private DefaultTableModel measureTableModel;
  private JTable measureTable;
  private JTextField measureFilterFld;
  
  private CubeMetadataContext cubeMetadataContext;
  private CubeET cubeET;
  
  private JTabbedPane tabPane;
  
  private CubeDimensionConditionPanel cubeDimCondPanel;

  /**
   * These are model column indexes and must match the order of the addColumn calls in initTable.
   */
  private static final int COL_SELECT = 0;
  private static final int COL_MEASURE_NAME = 1;
  private static final int COL_DESC = 2;
  private static final int COL_EXPRESSION = 3;
  private static final int COL_COUNT = 4;
  
  public CubeQueryEditorPanel(Component parent,  CubeMetadataContext cubeMetadataContext, CubeET cubeET) 
  throws SQLException, IOException {
    this.cubeMetadataContext = cubeMetadataContext;
    this.cubeET = cubeET;
    
    // Only the checkbox column is editable, so the UPDATE events that user edits fire always carry
    // COL_SELECT.
    measureTableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(int row, int column) {
        return column == COL_SELECT;
      }
    };
    // Registered before any rows or columns exist, so tableChanged also receives the structure,
    // insert and delete events from initTable and loadMeasureTable and has to ignore them.
    measureTableModel.addTableModelListener(this);
    
    cubeDimCondPanel = new CubeDimensionConditionPanel(cubeMetadataContext, null, null);
    layoutComponents();
    
    initTable();

    loadMeasureTable();
  }
  

  private void initTable()
  {  
    // addColumn fires a structure change that makes the JTable rebuild its TableColumns, so the
    // editor, renderer and widths below are set only after the last addColumn; adding a column
    // later would drop them.
    measureTableModel.setRowCount(0);
    measureTableModel.setColumnCount(0);  
    
    measureTableModel.addColumn(OLAPArb.get("MEASURE_SELECT_COLUMN"));
    measureTableModel.addColumn(OLAPArb.get("MEASURE_MEASURE_NAME_COLUMN"));
    measureTableModel.addColumn(OLAPArb.get("MEASURE_DESCRIPTION_COLUMN"));
    measureTableModel.addColumn(OLAPArb.get("MEASURE_EXPRESSION_COLUMN"));
    
    // No columns have been moved yet, so view index COL_SELECT is the same as the model index.
    TableColumn measureColumn = measureTable.getColumnModel().getColumn(COL_SELECT);
    measureColumn.setCellEditor(new TableCheckBoxCellEditor());
    measureColumn.setCellRenderer(new TableCheckBoxCellRenderer());
    measureColumn.setPreferredWidth(70);
    
    measureTable.getColumnModel().getColumn(COL_EXPRESSION).setPreferredWidth(300);
  }  
  
  private void loadMeasureTable() {
    // A name is kept when it contains the upper-cased filter, but the name itself is not
    // upper-cased: typing "sal" gives "SAL", which matches "SALES" and not "Sales".
    String filter = "";
    if (measureFilterFld.getText() != null) {
      filter = measureFilterFld.getText();
    }
    // Rows are rebuilt from scratch on every call; the DELETE and INSERT events this fires are
    // skipped by tableChanged.
    measureTableModel.setRowCount(0);
    for (Measure m : cubeMetadataContext.getMeasures()) { 
      String name = m.getName();
      if (filter.length() > 0) {
        if (!name.contains(filter.toUpperCase())) {
          continue;
        }
      }
      
      // A measure with no map entry shows unchecked; the map is only written when the user edits a
      // checkbox.
      Boolean bool = cubeET.getMeasureSelectedMap().get(m);
      if (bool == null) {
        bool = false; 
      }
      measureTableModel.addRow(new Object[] {bool,m.getName(),m.getDescription(),m.getExpression()});
    }
  }
  
  @Override
  public void tableChanged(TableModelEvent e)
  {   
    int row = e.getFirstRow();
    int column = e.getColumn();
    // Structure changes such as setColumnCount report HEADER_ROW, which is -1, and carry no cell
    // to sync.
    if(row == -1)
    {
      return;
    }

    if((e.getSource() == measureTableModel) && e.getType() == TableModelEvent.UPDATE)
    {
      updateMeasureTableModelFromCell(row, column);
    }   
  }
  
  private void updateMeasureTableModelFromCell(int changedRow, int column) {
    if (column != COL_SELECT) {
      return; 
    }
    
    // The measure is found by name rather than by row index, since filtering makes row numbers
    // differ from positions in getMeasures(); every measure with an equal name gets the value.
    String measureName = (String)measureTableModel.getValueAt(changedRow, COL_MEASURE_NAME);
    Boolean isSelected = (Boolean)measureTableModel.getValueAt(changedRow, column);

    for (Measure m : cubeMetadataContext.getMeasures()) { 
      String name = m.getName();
      if (name.equals(measureName)) {
        cubeET.getMeasureSelectedMap().put(m, isSelected);
      }
    }
  }
  
  private void layoutComponents() {
    JLabel topLabel = new JLabel(OLAPArb.get("CUBE_QUERY_TOP_LABEL"));
   

    // Sets the full expression as the tooltip of each expression cell, so text cut off by the
    // 300-pixel column can still be read.
    measureTable = new JTable(measureTableModel){
      @Override
      public Component prepareRenderer(TableCellRenderer renderer, int row, int column) 
      {
        Component component = super.prepareRenderer(renderer, row, column);
          
        int modelColumn = convertColumnIndexToModel(column);
        if ((modelColumn == COL_EXPRESSION) && (component instanceof JComponent)) {
          Object value = measureTableModel.getValueAt(row, modelColumn);    
          JComponent jcomponent = (JComponent)component;
          if (value != null) {
             jcomponent.setToolTipText(value.toString());
          }
        }
        return component;
      }  
    };
    // With auto-resize off, the preferred widths from initTable hold and the scroll pane shows a
    // horizontal scrollbar instead of squeezing columns.
    measureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    JLabel filterLabel = new JLabel(OLAPArb.get("MEASURE_FILTER"));
    measureFilterFld = new JTextField();
    
    JPanel measurePanel = new JPanel();
    JScrollPane measureScroller = new JScrollPane();
    measureScroller.getViewport().add(measureTable);
    measurePanel.setLayout(new GridBagLayout());
    int my = 0;
    
    measurePanel.add(filterLabel, new GridBagConstraints(0, my, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0,5,0,5), 5, 0));
    measurePanel.add(measureFilterFld, new GridBagConstraints(1, my, 1, 1, 1.0,
        0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,5,0,5), 5, 0));
    my++;
    measurePanel.add(measureScroller, new GridBagConstraints(0, my, 2, 1, 1.0,
        1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH,
        new Insets(5,0,0,0), 0, 0));
    
    JPanel dimensionPanel = new JPanel();
    dimensionPanel.setLayout(new GridBagLayout());
    int dy = 0;
    for (Dimension d : cubeMetadataContext.getCubeDimensions()) {
      dimensionPanel.add(new JLabel(d.getName()), new GridBagConstraints(0, dy, 1, 1, 0.0,
          0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(0,5,0,5), 5, 0));
      dy++;
    }
    tabPane = new JTabbedPane();
    tabPane.add(OLAPArb.get("CUBE_MEASURES"), measurePanel);
    tabPane.add(OLAPArb.get("CUBE_QUERY_DIMENSION_TAB"), cubeDimCondPanel);
    
    
    setLayout(new GridBagLayout());
    int y = 0;
    add(topLabel, new GridBagConstraints(0, y, 2, 1, 1.0,
        0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0,5,5,5), 5, 0));
    y++;
    add(tabPane, new GridBagConstraints(0, y, 2, 1, 1.0,
        1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH,
        new Insets(5,0,0,0), 0, 0));
    
    // Each insert, removal or attribute change in the filter text reloads the whole measure table.
    measureFilterFld.getDocument().addDocumentListener(new DocumentListener()
    {
  
      private void changed()
      {
        loadMeasureTable();
      }
  
      @Override
      public void insertUpdate(DocumentEvent e)
      {
        changed();
      }
  
      @Override
      public void removeUpdate(DocumentEvent e)
      {
        changed();
      }
  
      @Override
      public void changedUpdate(DocumentEvent e)
      {
        changed();
      }
    });
  }
  
}
