/*
 * Serves both as the outer container, whose queryLayouts list holds the named layouts and whose
 * queryXMLFile names the next file to load, and as a named layout holding QueryView entries;
 * QueryComponentBuilder reads the file name from the container and the views from each layout
 * whose name matches.
 */
package oracle.olap.app.table;

import java.util.ArrayList;
import java.util.List;

public class QueryLayout {
    public QueryLayout() {
        super();
    }
    
    public void addQueryLayout(QueryLayout layout) {
        queryLayouts.add(layout);
    }
    
    public List<QueryLayout> getQueryLayout(){
        return this.queryLayouts;
    }
    
    public void addQueryView(QueryView view) {
        queryViews.add(view);
    }
    
    public List<QueryView> getQueryView() {
        return this.queryViews;
    }
    
    /**
     * Only one file is kept: a later call replaces the earlier one.
     */
    public void addQueryXMLFile(QueryXMLFile queryXMLFile) {
        this.queryXMLFile = queryXMLFile;
    }
    
    public QueryXMLFile getQueryXMLFile() {
        return this.queryXMLFile;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    private List<QueryLayout> queryLayouts = new ArrayList<QueryLayout>();
    
    private List<QueryView> queryViews = new ArrayList<QueryView>();
    
    private QueryXMLFile queryXMLFile;
    
    private String name;
}
