/*
 * Contract for a named database object in a schema that carries a list of Column definitions.
 */
package oracle.olap.app.db;

import java.util.List;

public interface DatabaseObject {
    public String getName();
    public void setName(String name);
    
    public List<Column> getColumns();
    public void setColumns(List<Column> columns);
    
    public void setSchemaName(String schemaName);
    public String getSchemaName();
}
