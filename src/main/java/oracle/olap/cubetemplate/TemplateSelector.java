/*
 * Shows the rows of a SelectorModel, loaded over the given database connection, as a six-column
 * table and hands the selected rows to the enclosing dialog. The columns are added by model index,
 * so the view order differs from the model order, and the header, sorting and lookups convert
 * between the two. Sorting is not done by the JTable: a header click passes the model column to
 * the model and reloads it, and every reload clears the selection first. Callers read results
 * through getString, getValue and getValues, which all check for a selected row before reading.
 * The sort icons are static and shared by every instance once setUpIcons has run.
 */
package oracle.olap.cubetemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.javatools.dialogs.ExceptionDialog;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.util.FetchIcon;

/**
 * Presents a table of templates from which one row, or several rows
 * in import mode, can be selected. Clicking a column header sorts by that column.
 *
 * @see CubeCatalogDialog
 */
public class TemplateSelector extends JPanel implements MouseListener {

    private final JTable table;
    /**
     * Holds the rows and receives the schema, filter, object type and sort column; every read in
     * this class goes through it using model column indexes.
     */
    private final SelectorModel dm;
    private final JDialog parent;
    private final Resources resources;
    private final ErrorDisplay errorDisplay;
    /**
     * Shared by all instances and null until setUpIcons is called; a null icon leaves the sorted
     * header without an arrow.
     */
    private static Icon sortDesc;
    private static Icon sortAsc;

    /**
     * Creates a new <code>TemplateSelector</code>.
     */
    public TemplateSelector( Connection c, final ObjectType type, final CubeCatalogDialog.Mode mode, final JDialog parent, final Resources r, final ErrorDisplay eh ){
        this.parent=parent;
        resources=r;
        errorDisplay = eh;

        setLayout( new BorderLayout() );
        dm = new SelectorModel( c);
        dm.setObjectType(type);

        table=new JTable();
        table.setName("table");
        // Default renderer for every column: it also sets the cell text as the tooltip, so text
        // cut off by the fixed column widths can still be read.
        DefaultTableCellRenderer tip= new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (comp instanceof JComponent){
                    ((JComponent) comp).setToolTipText((String) value);
                }
                return comp;
            }
        };
        table.setDefaultRenderer(Object.class, tip);

        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        // Must be off before setModel, or JTable would build a column for every model column; only
        // the six added below are shown.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel( dm );
        // Import mode lets several templates be picked at once, which getValues reads; any other
        // mode allows only one row.
        if (mode== CubeCatalogDialog.Mode.IMPORT){
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        }else{
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);

        // Arguments are model index and width in pixels, giving the view order 2, 5, 6, 0, 3, 4;
        // so view column 0 is model column 2, which the name lookups below read as the template
        // name.
        table.addColumn(new TableColumn(2, 100));
        table.addColumn(new TableColumn(5, 145));
        table.addColumn(new TableColumn(6, 85));
        table.addColumn(new TableColumn(0, 79));
        table.addColumn(new TableColumn(3, 54));
        table.addColumn(new TableColumn(4, 85));

        // Found by identifier, which for these columns is the header name the model reports when
        // the column is added.
        TableColumn modified = table.getColumn("MODIFIED");
        modified.setCellRenderer(new DefaultTableCellRenderer(){
            private DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
            String loading=resources.getString("EXPORT_TO_TABLE.DIALOG.GRID.LOADING");
            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
                // Timestamps are shown as a short locale date and time; a null cell shows the
                // localized loading text instead of a blank.
                if (value instanceof Timestamp){
                    value = df.format(new Date(((Timestamp)value).getTime()));
                }else if (value==null){
                    value=loading;
                }
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (comp instanceof JComponent){
                    ((JComponent) comp).setToolTipText((String) value);
                }
                return comp;
            }
        });

        table.addMouseListener(this);
        table.getTableHeader().addMouseListener( this );
        table.getTableHeader().setDefaultRenderer( new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                DefaultTableCellRenderer label = (DefaultTableCellRenderer) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

                // The renderer gets a view index, converted to the model index the model sorts by;
                // for example view 0 becomes model 2. The sorted column gets a bold title and the
                // descending or ascending icon, and every other column gets no icon.
                if ( dm.isSortedBy( table.convertColumnIndexToModel(column) ) ){
                    label.setFont( getFont().deriveFont(Font.BOLD) );
                    if( dm.isDesc() )
                        label.setIcon(sortDesc);
                    else
                        label.setIcon(sortAsc);
                }
                else
                    label.setIcon(null);

                // Colours, border and centering are set here because a plain cell renderer does
                // not carry the header look by itself.
                label.setForeground( table.getTableHeader().getForeground() );
                label.setBackground( table.getTableHeader().getBackground() );
                label.setBorder( UIManager.getBorder( "TableHeader.cellBorder" ) );
                label.setHorizontalAlignment( SwingConstants.CENTER );

                return label;
            }
        } );

        JScrollPane scrollPane = new JScrollPane( table );
        scrollPane.setName("scroll");
        scrollPane.setPreferredSize(getPreferredSize());
        add( scrollPane, BorderLayout.CENTER );
    }

    /**
     * Call before the header is drawn; the icons are stored statically and used by every selector.
     */
    public static void setUpIcons( FetchIcon fetcher ){
        sortDesc =fetcher.getIcon( "OLAPTEMPLATESORTDESC" );
        sortAsc  =fetcher.getIcon( "OLAPTEMPLATESORCASC" );
    }

    public void setFilter( String filter ){
        dm.setFilter( filter );
    }

    public void refresh(){
        refresh( null );
    }

    public void refresh( String schema ){
        try{
            // Cleared before reloading so that a row index chosen before the reload does not stay
            // selected on what may be a different row afterwards.
            table.clearSelection();
            // A null schema keeps the model's current schema, and only the data is reloaded.
            if(schema!=null)
                dm.setSchema(schema);
            dm.loadData(null);
        }catch(SQLException se){
            // A failed load is shown in a dialog over the parent window and not thrown, so callers
            // such as the header click see no exception.
            ExceptionDialog.showExceptionDialog(parent, se, resources.getString("EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_TITLE"), resources.getString("EXPORT_TO_TABLE_DIALOG_ERROR_SYNTAX_MESSAGE"), null);
        }
    }

    public void setObjectType( ObjectType t ){
        dm.setObjectType( t );
    }

    public void addSelectionListener( ListSelectionListener listener ){
        // Listeners are attached to the table's selection model, so they also fire when refresh
        // clears the selection.
        table.getSelectionModel().addListSelectionListener( listener);
    }

    public void addMouseListener( MouseListener listener ){
        // Overrides the panel's method, so listeners added here receive clicks on the table, not
        // on this panel.
        table.addMouseListener( listener );
    }

    /**
     * Retrieves the value of the selected row at the given column. <br>
     * This method returns either a String for the object specified
     * by the column or null if no row is selected. A null value
     * is returned as "".
     */
    public String getString(int columnIndex){
        // Make sure the row is really selected
        if (!isRowSelected()) return null;

        // The selected table row is passed to the model as it is; no row sorter is set on the
        // table, because sorting happens in the model, so view and model rows match. The column
        // index is a model index.
        Object instance = dm.getValueAt(table.getSelectedRow(), columnIndex);
        if(instance==null) return "";
        return String.valueOf( instance );
    }

    /**
     * Retrieves the value of the selected row at the specified column
     *
     * @return the value as an Object rather than a String
     */
    public Object getValue(int columnIndex){
        // Make sure the row is really selected
        if (!isRowSelected()) return null;

        return dm.getValueAt(table.getSelectedRow(), columnIndex);
    }


    /**
     * Gets the value of a field when we specify the template name
     */
    public Object getValueForTemplateName(String templateName, int columnIndex){

        // Scans every loaded row for the first whose model column 2 equals the name exactly and
        // returns null when none does; the name must not be null.
        for (int i = 0, dmRowCount = dm.getRowCount(); i < dmRowCount; i++) {
            String name = (String) dm.getValueAt(i, 2);

            if ( templateName.equals(name) ) {
                return dm.getValueAt(i, columnIndex); }
        }
        return null;
    }


    /**     * Checks for existence of a template based on given criteria
     */
    public boolean containsTemplateName(String templateName, String schema, String owner){

        for (int i = 0, dmRowCount = dm.getRowCount(); i < dmRowCount; i++) {
            String name = (String) dm.getValueAt(i, 2);
            String sch = (String) dm.getValueAt(i, 5);
            // A missing schema counts as empty, so a call with schema "" matches rows that have
            // none.
            if (sch == null) sch = "";
            String cat = (String) dm.getValueAt(i, 6);

            // The name must match exactly, while schema and owner ignore case: name SALES with
            // schema "hr" and owner "HR" matches a row SALES, HR, hr, but the name sales would
            // not.
            if ( templateName.equals(name) && schema.equalsIgnoreCase(sch) && owner.equalsIgnoreCase(cat))
                return true;
        }
        return false;
    }

    /**
     * Retrieves the values specified by columnIndex
     * from all the rows currently selected.
     */
    public Object[] getValues(int columnIndex){
        // Make sure the row is really selected
        if (!isRowSelected()) return new Object[0];
        // Indexes come back in ascending order and each is read from the model at the given
        // column, so the array follows table order.
        int[] srow = table.getSelectedRows();
        Object[] sname = new Object[srow.length];

        for (int i = 0; i < srow.length; i++) {
            sname[i] = dm.getValueAt(srow[i], columnIndex);
        }

        return sname;
    }

    /**
     * Used to determine whether the selected row is an existing row.
     */
    public boolean isRowSelected(){
        // The upper bound also rejects a selection index left past the end of the table.
        return (table.getSelectedRow() >= 0) && (table.getSelectedRow() < table.getRowCount());
    }

    /**
     * Overridden MouseListener implementation.
     */
    public void mouseClicked( MouseEvent e ){
        // Only a single left click on the header sorts; the click position picks the view column,
        // which is converted to a model index before the model is told to sort and the data is
        // reloaded.
        if (SwingUtilities.isLeftMouseButton(e) && (e.getSource() == table.getTableHeader()) && (e.getClickCount()==1)){
            int columnvisual = table.columnAtPoint( e.getPoint() );
            if ( columnvisual != -1 ){
                // tell model to sort
                dm.setSortColumn( table.convertColumnIndexToModel(columnvisual) );
                // refresh model
                refresh();
            }
        }

        // right click selects the row under the pointer
        if ( SwingUtilities.isRightMouseButton(e) && (e.getSource() == table) ) {
            // A right click on the table replaces any selection with the single row under the
            // pointer, even in import mode.
            int selrow = table.rowAtPoint( e.getPoint() );
            table.setRowSelectionInterval(selrow, selrow); }
    }

    public void mousePressed( MouseEvent e ){}

    public void mouseReleased( MouseEvent e ){}

    public void mouseEntered( MouseEvent e ){}

    public void mouseExited( MouseEvent e ){}

    public void selectFirst(){
        // Selects row 0 only when nothing is selected, so an existing choice is left as it is.
        if ( table.getSelectedRowCount()==0 )
            table.getSelectionModel().setSelectionInterval(0,0);
    }


}
