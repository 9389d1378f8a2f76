/*
 * Lists the column names of one table from all_tab_columns, binding the owner and table name as
 * query parameters.
 */
package oracle.olap.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.Database;

public class TableMetadata
{
  private Database db;

  public TableMetadata(Database db)
  {
    this.db = db;
  }

  /**
   * Only the table name is upper-cased; the owner is bound exactly as passed. The query has no
   * ORDER BY, so names come back in whatever order the database returns, and an empty list means
   * no matching rows.
   */
  public List<String> getColumns(String schemaName, String tableName)
  {
    Map param = new HashMap();

    param.put("owner", schemaName);
    param.put("table_name", tableName.toUpperCase());

    DBUtil dbUtil = DBUtil.getInstance(db.getConnection());

    List rows = dbUtil.executeReturnList("select column_name from all_tab_columns where owner = :owner and table_name = :table_name", param);

    List<String> results = new ArrayList<String>();

    for(Iterator iterator = rows.iterator(); iterator.hasNext();)
    {
      Map row = (Map) iterator.next();
      results.add((String)row.get("COLUMN_NAME"));
    }

    
    return results;
  }

}
