/*
 * Lets a model object be bound to a source select query whose columns pair by position with its
 * map column names.
 */
package oracle.olap.app.cubeddl.model;

import java.util.List;

public interface MapDefinition {

    public List<String> getMapColumns();

    public void setMapColumns(List<String> mapCols);

    public void setSelectQuery(SelectQuery sq);

    public SelectQuery getSelectQuery();
}
