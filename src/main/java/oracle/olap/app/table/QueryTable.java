/*
 * A GenericTable over a QueryTableModel that applies the query's View to the display: preferred
 * column widths, left or right justification, and tooltips rewritten by a TextFormatter. Cells are
 * edited through a QueryTableCellViewer built from the same format list and view. Tooltip
 * formatters are created by reflection from each format's tooltip class the first time a
 * formatting name is met, then cached in m_textFormatters. An exception during setup is printed
 * and shown in an error dialog, and the table is still built with default rendering.
 */
package oracle.olap.app.table;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;

/**
 * Query table used in table reports
 */
public class QueryTable extends GenericTable {

  private QueryTableModel queryTableModel;
  private Query           query;
  private View            view;
  private List<Format>    formats;
  
  /**
   * Tooltip formatter cache keyed by column formatting name, so all cells sharing a formatting use
   * one instance.
   */
  private Map<String, TextFormatter> m_textFormatters;

  /**
   * Constructor
   * @param queryTableModel
   * @param formats
   */
  public QueryTable(QueryTableModel queryTableModel, List<Format> formats) {
    super(queryTableModel);
    
    this.queryTableModel = queryTableModel;
    this.query = queryTableModel.getQuery();
    // The view may be null, in which case widths, justification and tooltip formatting are all
    // left at their defaults.
    this.view = query.getView();
    this.formats = formats;
    
    m_textFormatters = new HashMap<String, TextFormatter>();
    
    try {
      // Exceptions from init are shown to the user rather than thrown, so the constructor always
      // completes.
      init();
    } catch (Exception e) {
      e.printStackTrace();
      String message = null;
      String details = e.getLocalizedMessage();
      if ((details == null) || (details.length() == 0))
        details = e.getClass().toString();
        
      final String title = OLAPArb.get("GENERIC_ERROR_TITLE");
      MessageDialog.error(Ide.getMainWindow(), details, title, message);
    }    
  }

  /**
   * Prepare renderer
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
    if (c instanceof JComponent) {
      final JComponent jc = (JComponent) c;

      // Cell values are cast to String because the model stores each value from
      // ResultSet.getString. The raw value is the default tooltip, and a null value clears the
      // tooltip.
      String value = (String)getValueAt(rowIndex, vColIndex);

      // Check to see if there is a format for the column position (column.getFormatting())
      if (view != null) {
        // The view's column list is indexed by the model's column index, so a column dragged to
        // another place keeps its own format.
        Column column = view.getColumnList().get(convertColumnIndexToModel(vColIndex));
        if (column.getFormatting() != null) {
          if (value != null) {
            // The chain runs from the column's formatting name to a Format in the list, then to
            // its tooltip class, then to a formatter. If any link is missing, the raw value stays
            // as the tooltip.
            Format format = QueryPanel.getFormat(formats, column.getFormatting());
            if (format != null) {
              TooltipFormat toolTipFormat = format.getTooltipFormat();
              
              try {
                
                // Instantiates the formatter once per formatting name. If instantiation throws
                // InstantiationException or IllegalAccessException, the raw value is kept as the
                // tooltip.
                if (m_textFormatters.get(column.getFormatting()) == null)
                  m_textFormatters.put(column.getFormatting(), (TextFormatter)toolTipFormat.getClassParam().newInstance());
                
                  value = m_textFormatters.get(column.getFormatting()).getText(value);
                
              } catch (InstantiationException e) {
              } catch (IllegalAccessException e) {
              }
            }
          }
        }        
      }
      jc.setToolTipText(value);
    }    
    return c;
  }
  

  private void init() throws Exception {
    
    // Every Object-typed column is edited through the read-only text viewer, which uses the view's
    // per-column formatting.
    setDefaultEditor(Object.class, new QueryTableCellViewer(formats, view));
    
    // Overwrite the underlying cellrenderer of the table, in order to format the cell
    // according as how the user specified it in the view column
    setDefaultRenderer(Object.class, new TableLabelCellRenderer() {
      
      @Override
      public Component getTableCellRendererComponent(final JTable table,
                                                     final Object value,
                                                     final boolean isSelected,
                                                     final boolean hasFocus,
                                                     final int row,
                                                     final int column) {
        JLabel itemLabel = (JLabel)super.getTableCellRendererComponent(table, value,
                                                                       isSelected, hasFocus, row,
                                                                       column);

        if (view != null) {
          // Unlike the tooltip lookup, justification matches view columns by header name, ignoring
          // case, rather than by model index.
          final String columnName = table.getColumnName(column);

          // Find the correct view column and decide how to format the cell
          for (Column col: view.getColumnList()) {
            if (col.getName().equalsIgnoreCase(columnName)) {
              String justify = col.getJustify();          
              if (justify != null) {

                // Only RIGHT and LEFT, in any case, change the alignment. Any other justify value
                // leaves the label as the base renderer set it.
                if (justify.equalsIgnoreCase("RIGHT"))
                  itemLabel.setHorizontalAlignment(SwingConstants.RIGHT);          
                else if (justify.equalsIgnoreCase("LEFT"))
                  itemLabel.setHorizontalAlignment(SwingConstants.LEFT);
              }
            }
          }
        }
        return itemLabel;
      }
    });
    // Widths are applied once, to the columns present when the table is built.
    setColumnWidths();
  }

  private void setColumnWidths() {
    for (int i=0; i < getColumnCount(); i++) {
      final TableColumn tc = getColumnModel().getColumn(i);
      final String columnName = (String)tc.getHeaderValue();

      // Find the correct view column and decide how wide to make the column
      if (view != null) {
        for (Column col: view.getColumnList()) {
          if (col.getName().equalsIgnoreCase(columnName)) {
            int width = col.getWidth();
            // A width of zero or less keeps the column's default preferred width.
            if (width > 0)
              tc.setPreferredWidth(width);
          }
        }
      }
    }
  }
}
