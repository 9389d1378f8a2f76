/*
 * Holds the query definitions and the available Formats, with queries found by name in a linear
 * scan.
 */
package oracle.olap.app.table;

import java.util.ArrayList;
import java.util.List;

public class Queries {
    private List<Query> queryList = new ArrayList<Query>();
    private List<Format> formatList = new ArrayList<Format>();
   

    public Queries() {
        super();        
    }
    
    public void addQuery(Query query) {
        queryList.add(query);
    }


    /**
     * Returns the text of the first query whose name equals name exactly, or null when none
     * matches; with duplicate names the earliest added wins.
     */
    public String getSQL(String name) {
        for (Query query: queryList) {
            // Each stored query must have a non-null name, since equals is called on it.
            if (query.getName().equals(name)) {
                return query.getText();
            }
        }
        return null;
    }
    
    /**
     * Same lookup as getSQL but returns the Query itself, or null.
     */
    public Query getQuery(String name){
        for (Query query: queryList) {
            if (query.getName().equals(name)) {
                return query;
            }
        }
        return null;
    }

    public List<Format> getFormats() {
        return formatList;
    }

    public void addFormat(Format format) {
        formatList.add(format);
    }
}
