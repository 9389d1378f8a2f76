package oracle.olap.app.table;

/**
 * A table of a QueryView: its title and the name of the Query that fills it.
 */
public class QueryViewTable {
    private String name;
    private String query;

    public QueryViewTable() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
