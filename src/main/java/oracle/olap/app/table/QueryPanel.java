/*
 * Shows the rows of one query in a scrollable table inside a titled component, with a tooltip for
 * each cell. The constructor stores its inputs, and init builds a QueryTableModel from the
 * connection, query and parameters, a QueryTable whose renderer sets the tooltip text, and the
 * title bar around a scroll pane. refresh fills the model and scrolls to the bottom; getQuerySQL
 * substitutes parameters into the query text once and caches the result; cleanup drops the main
 * references.
 */
package oracle.olap.app.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

/**
 *      Encapsulates a QueryTable and its associated routines 
 *      to enable data retrieval (as defined by the query template) 
 *      to be displayed on the table.  The QueryTable component 
 *      is wrapped inside a Panel.
 */
public class QueryPanel extends JPanel implements QueryComponent {
    private QueryTable m_queryTable;
    private QueryTableModel m_queryTableModel;
    private JScrollPane queryScrollPane;
    private GridBagConstraints queryConstraints;
    private JTableHeader m_tableHeader;    
    
    private Connection m_conn;
    private Query m_query;
    /**
     * Filled on the first getQuerySQL call and returned unchanged afterwards, so later changes to
     * the parameter map are not reflected.
     */
    private String m_querySQLText;
    private Map<String, Object> m_queryParams;
    
    private ComponentWithTitlebar titlebar;
    
    private List<Format> m_formats;
    
    /**
     * Formatters keyed by format name, created on the first render that needs one and reused for
     * every later cell of that format.
     */
    private Map<String, TextFormatter> m_textFormatters;
    
    /**
     *      Constructor method for the query panel.
     *      @param  conn Connection
     *      @param  query Query
     *      @param  queryParams Query parameters
     *      @param  formats Formats available for the columns
     */
    public QueryPanel(Connection conn, Query query, Map<String, Object> queryParams, List<Format> formats) {
        m_conn = conn;
        m_query = query;
        m_queryParams = queryParams;
        m_formats = formats;
        m_textFormatters = new HashMap<String, TextFormatter>();
        // init reads the fields set above, so it must run after them.
        init();
    }
        
    /*
     *      Initialization
     */
    private void init() 
    {
        m_queryTableModel = new QueryTableModel(m_conn, m_query, m_queryParams);
        // The anonymous subclass overrides prepareRenderer so each cell's tooltip shows its value,
        // passed through the column's tooltip formatter when one applies.
        m_queryTable = new QueryTable(m_queryTableModel, m_formats) {
            public Component prepareRenderer(TableCellRenderer tableCellRenderer, int rowIdx, int colIdx){
                
                //Prepare the renderer
                Component c = super.prepareRenderer(tableCellRenderer, rowIdx, colIdx);
                
                //If it's a JComponent then we can set the tooltip text
                if(c instanceof JComponent){
                    JComponent jc = (JComponent) c;
                    
                    //Get the cell's value and store it as the current tooltip text
                    String s = (String) getValueAt(rowIdx, colIdx);
                    
                    View v = m_query.getView();
                    if (v != null){
                        // The view's column list is indexed by the renderer's column index, so it
                        // needs an entry for each displayed column.
                        List columnList = v.getColumnList();
                        Column column = (Column)columnList.get(colIdx);
                        String formatName = column.getFormatting();
                        
                        // Without a format name, with a null cell value or with no Format of that
                        // name, the tooltip is the raw cell text.
                        if (formatName != null && s != null){
                            Format f = getFormat(m_formats, formatName);
                            if (f != null) {
                                TooltipFormat tooltipFormat = f.getTooltipFormat();
                                try {
                                    //Text formatters are created once per format name and reused
                                    if (m_textFormatters.get(column.getFormatting()) == null) {
                                        // The formatter class comes from the tooltip format's
                                        // class parameter and is instantiated by reflection; if
                                        // that throws, nothing is cached and the raw text is kept.
                                        m_textFormatters.put(column.getFormatting(),(TextFormatter)tooltipFormat.getClassParam().newInstance());
                                    }
                                    
                                    TextFormatter textFormatter = m_textFormatters.get(column.getFormatting());
                                    s = textFormatter.getText(s);
                                    
                                } catch (InstantiationException e) {
                                } catch (IllegalAccessException e) {
                                } 
                            }
                        }
                    }
                    
                    jc.setToolTipText(s);
                }
                return c;
            }
        };
        
        
        // The viewport is sized 500 by 70 pixels, and AUTO_RESIZE_OFF keeps the column widths, so
        // wide tables scroll horizontally instead of squeezing columns.
        m_queryTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        m_queryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                
        setLayout(new GridBagLayout());
        
        // One cell at row 1 spanning five columns, filling both ways with weight 1.0 so it grows
        // with the panel, and a 10-pixel top inset; getUIConstraints exposes the same object.
        queryConstraints = new GridBagConstraints();
        queryConstraints.gridx = 0; 
        queryConstraints.gridy = 1;
        queryConstraints.fill = GridBagConstraints.BOTH;
        queryConstraints.anchor = GridBagConstraints.CENTER;
        queryConstraints.gridwidth = 5;
        queryConstraints.gridheight = 1;
        queryConstraints.weightx = 1.0;
        queryConstraints.weighty = 1.0;
        queryConstraints.insets = new Insets(10,0,0,0);
        
        // initTitlebar creates titlebar and wraps m_queryTable, so it must run after the table is
        // built and before titlebar is added.
        initTitlebar();
        this.add(titlebar, queryConstraints);
    }
    
    private void initTitlebar() {
        titlebar = new ComponentWithTitlebar();
        queryScrollPane = new JScrollPane();
        queryScrollPane.getViewport().add(m_queryTable);
        // Both scrollbars always show, so the layout does not shift when rows or columns are
        // added.
        queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        titlebar.setComponent(queryScrollPane);
    }
    
    /**
     * titlebar exists only after init, which the constructor runs, so these setters work on any
     * constructed panel.
     */
    public void addTitleControlBar(ControlBar titleControlBar) {
        titlebar.setControlBar(titleControlBar);
    }
    
    public void setTitlebarLabel(JLabel label) {
        titlebar.setLabel(label);
    }
    
    /**
     *      Populates query records held in the table model
     *      to the (view) query table.
     */
    public synchronized void refresh() throws Exception
    {
        //Populate the table
        m_queryTableModel.populateQueryTableDataModel();
        
        // The maximum is read after the model is populated, and setting the scrollbar to it shows
        // the last rows.
        int maxValue = queryScrollPane.getVerticalScrollBar().getMaximum();
        
        m_tableHeader = m_queryTable.getTableHeader();
        
        queryScrollPane.getVerticalScrollBar().setValue(maxValue);    
    }
    
    public void resetColumnCount() {
        // Both steps run on the model: its own reset first, then a column count of zero.
        m_queryTableModel.resetColumnCount();
        m_queryTableModel.setColumnCount(0);
    }
    
    public QueryTable getQueryTable() {
        return m_queryTable;
    }
    
    /**
     *      Check if records (rows) exist.
     */
    public boolean isRecordsExist() throws Exception
    {
        // Runs a full refresh on every call and answers true when the model then holds at least
        // one row.
        boolean recordsExist = false;
        refresh();
        if (m_queryTableModel.getNumOfRows() > 0)
            recordsExist = true;
        return recordsExist;
    }
    
    public void cleanup() {
        // Only these references are cleared; titlebar, m_formats, m_textFormatters and any cached
        // SQL keep theirs.
        m_queryTable = null;
        m_queryTableModel = null;
        queryScrollPane = null;
        queryConstraints = null;
        m_tableHeader = null;
        
        m_conn = null;
        m_query = null;
        m_queryParams = null;        
    }
    
    public GridBagConstraints getUIConstraints() {
        return this.queryConstraints;
    }
    
    public Query getQuery() {
        return m_query;
    }
    
    /**
     *      Returns a query statement with parameterized values 
     *      being applied; otherwise return without changing the
     *      query template.
     */
    public String getQuerySQL()
    {
        // The substitution runs only once; m_query and m_queryParams must be non-null on that
        // first call.
        if (m_querySQLText == null) {
            String querySQL = m_query.getText();
            
            Set queriesParamsEntrySet = m_queryParams.entrySet();
            for (Iterator iterator = queriesParamsEntrySet.iterator(); iterator.hasNext();) {
                Map.Entry pairs = (Map.Entry)iterator.next();
                String paramName = (String)pairs.getKey();
                Object value = pairs.getValue();
                
                // Each parameter is matched in the text as a colon followed by its name, such as
                // :ID.
                String paramText = ":" + paramName;
                // Values that are neither String nor Integer, including null, replace the
                // placeholder with empty text.
                String valueStr = "";
                
                if (value instanceof String)
                    valueStr = "'" + ((String)value).replace("'", "''") + "'";
                else if (value instanceof Integer)
                    valueStr = ((Integer)value).toString();    
               
                // Pattern.quote matches the placeholder literally, and the lookahead skips a match
                // followed by a word character, $ or #, so with ID=5 the text "a=:ID AND b=:ID2"
                // becomes "a=5 AND b=:ID2". quoteReplacement keeps $ and \ in the value literal.
                querySQL = querySQL.replaceAll(Pattern.quote(paramText) + "(?![\\w$#])", Matcher.quoteReplacement(valueStr));                           
            }
            
            m_querySQLText = querySQL;
        }
        
        return m_querySQLText;
    }
    
    
    public TableModel getQueryTableModel()
    {
        return m_queryTableModel;
    }
    
    /**
     * Returns the first Format whose name equals formatName exactly, or null when formats is null
     * or nothing matches; QueryPanel's renderer calls it with the list passed to the constructor.
     */
    public static Format getFormat(List<Format> formats, String formatName)
    {
        if (formats != null) {
            for (Format format: formats) {
                if (format.getName().equals(formatName)) {
                    return format;
                }
            }
        }
        return null;
    }

        
   
}
