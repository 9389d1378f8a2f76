package oracle.olap.app.table;

/**
 * Names the resource that holds the queries of a layout.
 */
public class QueryXMLFile {
    private String name;

    public QueryXMLFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
