/*
 * Builds Swing query components from XML definitions. The constructor binds the file named by
 * queryXMLFileName onto this object, which must set queryLayout through addQueryLayout, then binds
 * the file that layout names, and finally indexes the QueryView entries of the layout whose name
 * matches layoutName. getQueryViewComponent then turns one indexed view into a tabbed pane of
 * QueryPanelTab instances or a single QueryPanel, each given the connection, parameters and
 * Formats.
 */
package oracle.olap.app.table;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.app.JavaXMLBind;

public class QueryComponentBuilder {
    /**
     * If either load fails, the error is printed, shown in an IDE error dialog titled dialogTitle,
     * and the constructor returns early with queryViewMap empty.
     */
    public QueryComponentBuilder(Connection conn, Class clazz, String queryXMLFileName, String layoutName, String dialogTitle) {
        super();
        m_conn = conn;
        m_clazz = clazz;
        m_dialogTitel = dialogTitle;
        //Read queries definition
        try {
            loadFromXML(queryXMLFileName, true);
            // The second file's name comes from the layout bound by the first load, with
            // surrounding whitespace trimmed.
            String XMLTableDefinition = queryLayout.getQueryXMLFile().getName().trim();
            loadFromXML(XMLTableDefinition, true);
        } catch (Exception e) {
            e.printStackTrace();
            String htmlHelpID = null;
            String errorMessage = null;
            errorMessage = e.getLocalizedMessage();
            // When the exception has no localized message, its class description is shown instead,
            // such as "class java.io.IOException".
            if (errorMessage == null || errorMessage.length() == 0)
                errorMessage = e.getClass().toString();
            MessageDialog.error(Ide.getMainWindow(), errorMessage, dialogTitle, htmlHelpID);
            return;
            
        }
       
        
        List<QueryLayout> layoutList = queryLayout.getQueryLayout();
        // Layout names match ignoring case; if several match, their views merge and a later view
        // with the same name replaces an earlier one.
        for (QueryLayout layout: layoutList) {
            //Find the specific layout
            if (layout.getName().equalsIgnoreCase(layoutName)) {
                List<QueryView> viewList = layout.getQueryView();
                Iterator it = viewList.iterator();
                while (it.hasNext()) {
                    QueryView queryView = (QueryView)it.next();
                    String name = queryView.getName();
                    queryViewMap.put(name, queryView);
                }
            }
        }       
    }
    
    public void addQueries(Queries q) {
        queries = q;
    }
    
    public Query getQuery(String name) 
    {
        return queries.getQuery(name);
    }
    
    public void addQueryLayout(QueryLayout layout) {
        queryLayout = layout;
    }   
    
    /**
     * Returns null when the view type is neither tab nor panel. viewName must be a key in
     * queryViewMap, or queryView is null.
     */
    public QueryComponent getQueryViewComponent(String viewName, Map<String, Object> queryParams) {
        QueryComponent component = null;
        QueryView queryView = queryViewMap.get(viewName);
        String type = queryView.getType();
        List queryViewTableList = queryView.getQueryViewTables();
        // Each QueryViewTable becomes one tab, titled by its name and added in list order, with
        // its query looked up by name in queries.
        if (type.equalsIgnoreCase(QUERY_VIEW_TYPE_TAB)) {
            QueryTabbedPane tabbedPane = new QueryTabbedPane();
            Iterator it = queryViewTableList.iterator();
            while (it.hasNext()) {
                QueryViewTable table = (QueryViewTable)it.next();
                String name = table.getName();
                String queryStr = table.getQuery();
                Query query = queries.getQuery(queryStr);
                QueryPanelTab queryPanel = new QueryPanelTab(m_conn, query, queryParams, getFormats());
                tabbedPane.add(name, queryPanel);
            }
            component = tabbedPane;
        } 
        // Only the first QueryViewTable is used, so the list must not be empty; any later tables
        // are ignored.
        if (type.equalsIgnoreCase(QUERY_VIEW_TYPE_PANEL)) {
            QueryPanel panel = null;
            QueryViewTable table = (QueryViewTable)queryViewTableList.get(0);
           
            
            String queryStr = table.getQuery();
            Query query = queries.getQuery(queryStr);
           
            panel = new QueryPanel(m_conn, query, queryParams, getFormats());                
            component = panel;
        }
        return component;
    }
    
    /**
     * Binds the XML onto this builder using classes from the table package; with xmlDocInJar true
     * the document is loaded through m_clazz, otherwise the path is bound directly. The
     * constructor always passes true.
     */
    private void loadFromXML(String xmlDocPath, boolean xmlDocInJar) throws Exception {
        String targetPackage = "oracle.olap.app.table";
        if (xmlDocInJar) {
            JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(m_clazz, xmlDocPath), targetPackage, this);
        } else {
            JavaXMLBind.BindToJava(xmlDocPath, targetPackage, this);
        }
    }
    
    
    /**
     * Requires queries to have been set through addQueries.
     */
    public List<Format> getFormats() {
        return queries.getFormats();
    }
    
    private Queries queries;

    private Map<String, QueryView> queryViewMap = new HashMap<String, QueryView>();
    
    private QueryLayout queryLayout;
    
    private Connection m_conn;
    
    private Class m_clazz;
    
    private String m_dialogTitel;
    
    /**
     * View type names, compared with QueryView.getType ignoring case.
     */
    private final String QUERY_VIEW_TYPE_PANEL = "panel";
    private final String QUERY_VIEW_TYPE_TAB = "tab";
    
}
