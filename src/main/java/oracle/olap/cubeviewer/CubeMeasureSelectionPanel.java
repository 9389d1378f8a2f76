/*
 * Lists the cube's measures in a four-column table whose first column is a check box, and writes
 * each check box change back to the matching Measure's selected flag. A filter field rebuilds the
 * rows from the cube's measures. A check box in the column header selects or clears every listed
 * row. Each change to a select cell arrives as a table model UPDATE event, which tableChanged
 * routes to updateMeasureTableModelFromCell. That method adjusts the selection counters, refreshes
 * the header check box and sends a PropertyChangeEvent to the listeners added through
 * addPropertyChangeListener.
 */
package oracle.olap.cubeviewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.table.TableCheckBoxCellEditor;
import oracle.olap.app.table.TableCheckBoxCellRenderer;
import oracle.olap.data.CubeMetadataContext;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;

/**
 * CubeMeasureSelectionPanel provides a GUI to select measures.
 *
 */
public class CubeMeasureSelectionPanel extends JPanel 
    implements TableModelListener
{
    /**
     * Only COL_SELECT is editable in this model.
     */
    private DefaultTableModel measureTableModel;
    private JTable measureTable;

    private SearchField measureFilterFld;
    
    /**
     * Header renderer for the select column. Its checked state mirrors whether every listed row is
     * selected.
     */
    CheckBoxHeader checkBoxHeader;
    
    private CubeMetadataContext cubeMetadataContext;
    
    /**
     * Receives one event per select-cell change. The field is null until the constructor assigns
     * it.
     */
    private List<PropertyChangeListener> listeners;

    /**
     * Both counters cover only the rows currently listed, after filtering, not all of the cube's
     * measures. They are reset by each load and nudged by each cell edit.
     */
    private int totalRows = 0;
    private int selectedRows = 0;
    
    /**
     * Model column indexes. initTable adds the columns in this same order.
     */
    private static final int COL_SELECT = 0;
    private static final int COL_MEASURE_NAME = 1;
    private static final int COL_DESC = 2;
    private static final int COL_EXPRESSION = 3;
    
    public CubeMeasureSelectionPanel(CubeMetadataContext cubeMetadataContext)
        throws SQLException, IOException 
    {    
        this.cubeMetadataContext = cubeMetadataContext;
        
        // Only the select column is editable; name, description and expression are read-only.
        measureTableModel = new DefaultTableModel()
        {            
            @Override
            public boolean isCellEditable(int row, int column) 
            {                
                return column == COL_SELECT;
            }                        
        };
        
        // The panel listens to its own model, so select-cell edits reach
        // updateMeasureTableModelFromCell whether they come from a user click or from the header
        // check box.
        measureTableModel.addTableModelListener(this);        
        listeners = new ArrayList<PropertyChangeListener>();
                
        // The order matters. layoutComponents creates measureTable and measureFilterFld. initTable
        // needs the table's column model and creates checkBoxHeader. loadMeasureTable reads the
        // filter field and calls updateSelectAll, which uses checkBoxHeader.
        layoutComponents();
        initTable();
        loadMeasureTable();
    }
    
    /**
     * Listeners added after construction are kept here and receive only the measure selection
     * events this panel fires. They never reach JPanel's own list, so standard bound-property
     * changes are not delivered to them.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // A registration made before the constructor creates the list goes to JPanel's own
        // mechanism instead.
        if (listeners == null)
        {
            super.addPropertyChangeListener(listener);
            return;
        }
        listeners.add(listener);
    }
    
    /**
     * Initialize the measure table
     */
    private void initTable()
    {   
        // Clearing and re-adding the columns makes the JTable rebuild its column model from the
        // model, so getColumn(0) and getColumn(3) exist after the four addColumn calls.
        measureTableModel.setRowCount(0);
        measureTableModel.setColumnCount(0);  
        
        measureTableModel.addColumn(OLAPArb.get("MEASURE_SELECT_COLUMN"));        
        measureTableModel.addColumn(OLAPArb.get("MEASURE_MEASURE_NAME_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_DESCRIPTION_COLUMN"));
        measureTableModel.addColumn(OLAPArb.get("MEASURE_EXPRESSION_COLUMN"));
        
        // At this point view column 0 is the select column. It gets the check box editor and
        // renderer and the header check box.
        TableColumn col = measureTable.getColumnModel().getColumn(0);
        
        col.setCellEditor(new TableCheckBoxCellEditor());
        col.setCellRenderer(new TableCheckBoxCellRenderer());
        
        checkBoxHeader = new CheckBoxHeader();
        col.setHeaderRenderer(checkBoxHeader);
        col.setPreferredWidth(70);
        
        // The widened expression column keeps its width because AUTO_RESIZE_OFF is set in
        // layoutComponents, so the table scrolls sideways instead.
        measureTable.getColumnModel().getColumn(3).setPreferredWidth(400);
    }
        
    /**
     * Load the measure table
     */
    private void loadMeasureTable()
    {
        // With null field text the filter stays empty, and every measure is listed.
        String filterText = "";
        
        if (measureFilterFld.getText() != null)
            filterText = measureFilterFld.getText();
        
        // Row removals and the addRow calls below fire DELETE and INSERT events, which
        // tableChanged ignores, so reloading never writes back to the measures.
        measureTableModel.setRowCount(0);                                                        
        
        totalRows = 0;
        selectedRows = 0;
        
        for (Measure m : cubeMetadataContext.getCube().getMeasures()) 
        {
            String mName = m.getName();
            
            // Only the filter text is upper-cased, not the name. For example, filter "sal" matches
            // a measure named "SALES" but not one named "Sales".
            if (filterText.length() > 0 && mName.contains(filterText.toUpperCase()) == false)
                continue;
                        
            // Each check box starts from the measure's own flag. Edits are stored on the Measure,
            // so selections survive a change of filter.
            Boolean isSelected = m.isSelected();
            
            measureTableModel.addRow(
                new Object[]{isSelected, m.getName(), 
                             m.getDescription(), m.getExpression()}
                                                    );
            
            totalRows++;            
            
            if (isSelected)
                selectedRows++;
        }        
        
        updateSelectAll();
    }        
    
    /**
     * While a filter is active, this counts selected rows among the listed ones only.
     */
    public int getSelectedMeasuresCount()
    {
        return selectedRows;
    }
    
    @Override
    public void tableChanged(TableModelEvent e) 
    {
        int firstRow = e.getFirstRow();
        int col = e.getColumn();

        // Header row was updated
        if (firstRow == TableModelEvent.HEADER_ROW)
            return;
        
        // DefaultTableModel.setValueAt fires a single-cell UPDATE, so firstRow is the edited row
        // and col is the edited column.
        if (e.getSource() == measureTableModel && e.getType() == TableModelEvent.UPDATE)
            updateMeasureTableModelFromCell(firstRow, col);                      
    }
        
    /**
     * Finds the measure by a linear scan, matching the name in the name column, and stops at the
     * first match. The counter changes are clamped to 0..totalRows. For example, with 3 rows and 2
     * selected, select-all writes true to all 3 cells. That fires three increments, but the clamp
     * stops at 3. Rows that were already true therefore cannot push the count past the total.
     */
    private void updateMeasureTableModelFromCell(int row, int col)
    {
        if (col != COL_SELECT)
            return;
        
        String measureName = (String)measureTableModel.getValueAt(row, COL_MEASURE_NAME);
        Boolean measureSelected = (Boolean)measureTableModel.getValueAt(row, col);
        
        Iterator<Measure> mit = cubeMetadataContext.getCube().getMeasures().iterator();

        while (mit.hasNext()) 
        {
            Measure m = mit.next();                        
            
            if (m.getName().equals(measureName)) 
            {
                m.setSelected(measureSelected.booleanValue());
                
                if (measureSelected.booleanValue())
                {
                    if (selectedRows < totalRows)
                        selectedRows++;
                }
                else
                {
                    if (selectedRows > 0)
                        selectedRows--;                    
                }
                
                break;
            }            
        }
        
        updateSelectAll();
        
        // Each event has the table as its source and the measure name as its property name. The
        // old value is the negation of the new value, not a stored value, so rewriting an
        // already-checked cell still reports false to true.
        for (PropertyChangeListener l : listeners)
        {
            l.propertyChange(new PropertyChangeEvent(
                                        measureTable, measureName, 
                                       !measureSelected.booleanValue(), 
                                         measureSelected.booleanValue()
                            )
                                        );
        }
        
    }

    /**
     * Layout measure panel
     */
    private void layoutComponents() 
    {        
        JLabel topLabel = new JLabel(OLAPArb.get("CUBE_QUERY_TOP_LABEL"));
        topLabel.setName("topLabel");        
        
        // prepareRenderer gives expression cells a tooltip holding the expression formatted as
        // HTML by OLAPISyntaxParser. rowIndex is used as a model row, which holds while the table
        // has no row sorter.
        measureTable = new JTable(measureTableModel) 
        {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, 
                                             int rowIndex, int vColIndex
                                             ) 
            {
                Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                                
                int mColIndex = convertColumnIndexToModel(vColIndex);
                if (mColIndex == COL_EXPRESSION && c instanceof JComponent) 
                {
                    Object value = measureTableModel.getValueAt(rowIndex, mColIndex);
                    JComponent jc = (JComponent) c;

                    // A measure with a null expression gets no tooltip set here.
                    if (value != null) 
                    {
                        String expr = value.toString();
                        
                        Properties props = new Properties();                    
                        props.put("HTML", Boolean.TRUE);
                        
                        OLAPISyntaxParser calcProperty = 
                                new OLAPISyntaxParser(null, props);                           
                                                
                        String htmlExpression = calcProperty.formatSyntax(expr);
                        
                        jc.setToolTipText(htmlExpression);
                    }
                }
                
                return c;
            }            
        };
        
        measureTable.setName("measureTable");        
        // With auto-resize off, the preferred widths set in initTable are kept.
        measureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                                        
        JLabel measureFilterLabel = new JLabel(OLAPArb.get("MEASURE_FILTER"));
        measureFilterLabel.setName("measureFilterLabel");
        measureFilterFld = new SearchField(SearchField.Style.FILTER);
        measureFilterFld.setName("measureFilterFld");
        
        JPanel measuresPanel = new JPanel();
        measuresPanel.setName("measuresPanel");
        
        JScrollPane measureScrollPane = new JScrollPane();
        measureScrollPane.setName("measureScrollPane");
        measureScrollPane.getViewport().add(measureTable);
        
        // Layout components in the measures panel
        measuresPanel.setLayout(new GridBagLayout());
        
        // The filter label and field share row 0. The scroll pane spans both columns on row 1 and
        // takes all extra space.
        int measuresPanelRow = 0;
        measuresPanel.add(measureFilterLabel, 
                        new GridBagConstraints(0, measuresPanelRow, 1, 1, 0.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 0, 5), 5, 0
                                             )
                         );
        
        measuresPanel.add(measureFilterFld, 
                        new GridBagConstraints(1, measuresPanelRow, 1, 1, 1.0, 0.0, 
                                               GridBagConstraints.WEST, 
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 5, 0, 5), 5, 0
                                               )
                          );
        
        measuresPanelRow++;
        measuresPanel.add(measureScrollPane, 
                        new GridBagConstraints(0, measuresPanelRow, 2, 1, 1.0, 1.0, 
                                               GridBagConstraints.NORTHWEST, 
                                               GridBagConstraints.BOTH, 
                                               new Insets(5, 0, 0, 0), 0, 0
                                               )
                         );
        
        // Then layout measures panel in Cube Query pane
        this.setLayout(new GridBagLayout());
        // The top label sits on row 0 and does not grow vertically. The measures panel on row 1
        // has weighty 1.
        int dqPaneRow = 0;
        
        this.add(topLabel,
                 new GridBagConstraints(0, dqPaneRow, 2, 1, 1.0, 0.0, 
                                        GridBagConstraints.WEST, 
                                        GridBagConstraints.HORIZONTAL, 
                                        new Insets(0, 5, 5, 5), 5, 0)                 
                 );
        
        dqPaneRow++;        
        this.add(measuresPanel, 
                 new GridBagConstraints(0, dqPaneRow, 2, 1, 1.0, 1.0, 
                                        GridBagConstraints.NORTHWEST, 
                                        GridBagConstraints.BOTH, 
                                        new Insets(5, 0, 0, 0), 0, 0)                 
                 );         
       
        // Filter search listener
        measureFilterFld.addSearchListener(new SearchListener() {

            @Override
            public void searchPerformed(SearchEvent e) 
            {
                // Every search event rebuilds the rows from the cube's measures using the current
                // filter text, and resets the counters.
                loadMeasureTable();
            }

            @Override
            public void searchCategoryChanged(SearchEvent e) 
            {
            }
        });
    }
    
    /**
     * The header is checked only when every listed row is selected and at least one row is listed,
     * so an empty table leaves it unchecked. The header paints a renderer stamp rather than a live
     * component, so it must be repainted to show the new state.
     */
    private void updateSelectAll()
    {
        if (selectedRows == totalRows && selectedRows > 0)
            checkBoxHeader.setSelected(true);
        else if (selectedRows < totalRows)
            checkBoxHeader.setSelected(false);
        else if (selectedRows == 0)
            checkBoxHeader.setSelected(false);
        
        measureTable.getTableHeader().repaint();
    }        
    
    /**
     * A header renderer is only painted, so it never receives clicks itself. This check box
     * therefore also registers as a mouse listener on the header, spots a press followed by a
     * click on its own column and calls doClick. doClick toggles the box and fires the
     * ActionListener, which writes the new state into every row.
     */
    class CheckBoxHeader extends JCheckBox
            implements TableCellRenderer, MouseListener 
    {
        protected CheckBoxHeader rendererComponent;
        protected int column;
        protected boolean mousePressed = false;

        public CheckBoxHeader() 
        {
            rendererComponent = this;
            rendererComponent.addActionListener(new ActionListener() 
            {
                @Override
                public void actionPerformed(ActionEvent ev)
                {
                    if (!(ev.getSource() instanceof AbstractButton)) 
                        return;

                    AbstractButton button = (AbstractButton) ev.getSource();
                    boolean selfile = button.isSelected();
                    // Each setValueAt fires its own UPDATE event, so every row goes through
                    // updateMeasureTableModelFromCell and notifies the listeners separately.
                    int rc = measureTable.getRowCount();
                    
                    for (int rr = 0; rr < rc; rr++) 
                    {
                        measureTableModel.setValueAt(new Boolean(selfile),
                                                          rr, COL_SELECT
                                                          );
                    }
                }
            });
        }

        /**
         * Copies the header's colors and font so the check box blends in. The column argument is a
         * view index, and handleClickEvent later compares against it.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected,
                                                       boolean hasFocus, int row, 
                                                       int column) 
                                                       
        {
            if (table != null) 
            {
                JTableHeader header = table.getTableHeader();
                
                if (header != null) 
                {
                    rendererComponent.setForeground(header.getForeground());
                    rendererComponent.setBackground(header.getBackground());
                    rendererComponent.setFont(header.getFont());
                    // Removing before adding keeps repeated painting from registering duplicate
                    // listeners on the header.
                    header.removeMouseListener(rendererComponent);
                    header.addMouseListener(rendererComponent);
                }
            }
            
            setColumn(column);
            // The label text is fixed and ignores the header value passed in.
            rendererComponent.setText(OLAPArb.get("MEASURE_SELECT_COLUMN"));
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            
            return rendererComponent;
        }

        protected void setColumn(int column) 
        {
            this.column = column;
        }

        public int getColumn() 
        {
            return column;
        }

        /**
         * Acts only after a press was seen, and clears that flag. It maps the click's x position
         * to a view column and toggles only on a single click over the column this renderer last
         * painted.
         */
        protected void handleClickEvent(MouseEvent e) 
        {
            if (mousePressed) 
            {
                mousePressed = false;
                JTableHeader header = (JTableHeader) (e.getSource());
                JTable tableView = header.getTable();
                TableColumnModel columnModel = tableView.getColumnModel();
                
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);

                if (viewColumn == this.column && e.getClickCount() == 1 && column != -1) 
                {
                    doClick();
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) 
        {
            // Repaints so the header shows the toggled state.
            handleClickEvent(e);
            ((JTableHeader) e.getSource()).repaint();
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Any press on the header arms the next click. handleClickEvent disarms it.
            mousePressed = true;
        }

        @Override
        public void mouseReleased(MouseEvent e) 
        {
        }

        @Override
        public void mouseEntered(MouseEvent e) 
        {
        }

        @Override
        public void mouseExited(MouseEvent e) 
        {
        }
    }
}
