/*
 * Holds a source query's select columns in order, plus its FROM text;
 * CubeDimensionCreate.getLevelMap pairs list positions with map column names.
 */
package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.List;

public class SelectQuery {

    private List<String> columns;
    private String from;

    public SelectQuery() {
        columns = new ArrayList<String>();
    }

    public void addColumn(String col) {
        columns.add(col);
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
