package oracle.olap.app.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A named report: type "tab" shows each of its tables on a tab, "panel" shows the first table.
 */
public class QueryView {
    private String name;
    private String type;
    private final List<QueryViewTable> tables = new ArrayList<QueryViewTable>();

    public QueryView() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addQueryViewTable(QueryViewTable table) {
        tables.add(table);
    }

    public List<QueryViewTable> getQueryViewTables() {
        return tables;
    }
}
