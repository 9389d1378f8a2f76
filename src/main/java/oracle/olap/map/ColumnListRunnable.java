/*
 * Loads column lists for a comma-separated set of table, view or synonym names from the data
 * dictionary, as a background task that records failures with setException and always marks its
 * progress bar done. run turns each name into an OWNER.NAME literal, passes the IN list to
 * fetchSourceColumns, then looks for requested names with no matching object in sources. Those
 * names are resolved through all_synonyms; their base objects are fetched the same way and renamed
 * to the synonym names. fetchSourceColumns appends every new object to the shared sources list,
 * which getSources returns once run is done.
 */
package oracle.olap.map;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.db.Table;
import oracle.olap.db.IdentifierElement;
import oracle.olap.util.SourceMetadata;

public class ColumnListRunnable
  extends BaseRunnable
{
  private OracleDatabaseImpl       db;
  private Schema                   schema;
  /**
   * Raw comma-separated names as typed; run upper-cases unquoted entries and keeps the case of
   * quoted ones.
   */
  private String                   tableNames;

  /**
   * Collects every object created by fetchSourceColumns across both lookups in run; objects
   * reached through a synonym carry the synonym's name.
   */
  private List<DatabaseObject>     sources;

  public ColumnListRunnable(OracleDatabaseImpl db, Schema schema, String tableNames)
  {

    this.db = db;
    this.schema = schema;
    this.tableNames = tableNames;

    sources = new ArrayList<DatabaseObject>();

  }

  public void run()
  {
    try
    {

      // Obtained before the empty-input check; an early return still passes through finally, so
      // the progress bar is marked done even when nothing is fetched.
      DBUtil dbUtil = DBUtil.getInstance(db.getConnection());

      if(tableNames == null || tableNames.length() == 0)
        return;

      // Splits on commas only, so whitespace around an entry stays part of that name.
      String[] names = tableNames.split(",");

      Map params = new HashMap();

      params.put("owner", schema.getName());

      // Fetch the table and view columns in the user's schema

      StringBuffer objectsBuffer = new StringBuffer();

      for(int ii = 0; ii < names.length; ii++)
      {
        String tableName, name = names[ii];

        // Unquoted names are upper-cased as the dictionary stores them. A quoted name keeps its
        // case and loses its double quotes, so "MyTab" in quotes becomes MyTab.
        if(!name.startsWith("\""))
          tableName = name.toUpperCase();
        else
          tableName = name.replace("\"", "");

        // A name with no dot is qualified with the current schema, so EMP in schema HR becomes
        // HR.EMP.
        if(tableName.indexOf(".") == -1)
          tableName = String.format("%s.%s", schema.getName(), tableName);

        // Each name becomes a SQL string literal with embedded single quotes doubled, building the
        // comma-separated list formatted into the column query.
        objectsBuffer.append("'" + tableName.replace("'", "''") + "'");
        objectsBuffer.append(",");
      }

      // The guard matters for input such as a lone comma, which split turns into an empty array,
      // leaving the buffer empty.
      if(objectsBuffer.length() > 0)
        objectsBuffer.delete(objectsBuffer.length() - 1, objectsBuffer.length()); // Index
                                                                                  // for
                                                                                  // last
                                                                                  // comma

      fetchSourceColumns(objectsBuffer.toString());

      // Check to see if we got the columns of all of the requested
      // objects.

      List noColumns = new ArrayList();

      // A requested entry counts as found only when it equals an object's name exactly as typed,
      // not the upper-cased or unquoted form used for the query.
      for(int ii = 0; ii < names.length; ii++)
      {
        boolean found = false;

        for(DatabaseObject object : sources)
        {
          if(names[ii].equals(object.getName()))
          {
            found = true;
            break;
          }
        }

        if(!found)
          noColumns.add(names[ii]);
      }

      // Only unmatched names go to the synonym lookup; when every name matched, run ends after the
      // first fetch.
      if(noColumns.size() > 0)
      {
        // Look up the base objects of the names that may be synonyms.

        StringBuffer inBuf = new StringBuffer();
        StringBuffer qualifiedBuf = new StringBuffer();
        Map<String, String> binds = new HashMap<String, String>();

        Iterator iterator = noColumns.iterator();

        while(iterator.hasNext())
        {
          String synName = (String) iterator.next();
          // Same casing rule as the first pass, but with no schema prefix added.
          synName = synName.startsWith("\"") ? synName.replace("\"", "") : synName.toUpperCase();
          inBuf.append("'" + synName.replace("'", "''") + "'");
          inBuf.append(",");
          // binds.size() is read before the put on the next line, so the placeholders run :syn0,
          // :syn1 and so on, each naming the value stored under the same key.
          qualifiedBuf.append(":syn" + binds.size() + ",");
          binds.put("syn" + binds.size(), synName);
        }

        // noColumns is non-empty here, so the buffers always hold an entry and the trailing commas
        // can be dropped without a length check.
        inBuf.delete(inBuf.length() - 1, inBuf.length());
        qualifiedBuf.delete(qualifiedBuf.length() - 1, qualifiedBuf.length());

        // Bare synonym names are matched across every owner; owner-qualified names only within
        // that owner, using the names cased as above.
        List links = dbUtil.executeReturnList(String.format("select owner, synonym_name, table_owner, table_name from all_synonyms where synonym_name in (%s) or owner || '.' || synonym_name in (%s)",
                                                             inBuf.toString(), qualifiedBuf.toString()), binds);

        StringBuffer objectTables = new StringBuffer();

        // Maps OWNER.SYNONYM to TABLE_OWNER.TABLE_NAME; two synonyms for one base table give two
        // entries, and that table appears twice in objectTables.
        Map objectToSynonym = new HashMap();

        for(Iterator objectsIt = links.iterator(); objectsIt.hasNext();)
        {
          Map link = (Map) objectsIt.next();

          String synonymOwner = (String) link.get("OWNER");
          String synonymName = (String) link.get("SYNONYM_NAME");
          String tableOwner = (String) link.get("TABLE_OWNER");
          String tableName = (String) link.get("TABLE_NAME");

          // Both sides are rebuilt as OWNER.NAME so they can be compared with the schema-qualified
          // names built from the fetched objects further down.
          synonymName = String.format("%s.%s", synonymOwner, synonymName);
          tableName = String.format("%s.%s", tableOwner, tableName);

          objectToSynonym.put(synonymName, tableName);

          objectTables.append("'" + tableName.replace("'", "''") + "'");
          objectTables.append(",");

        }

        if(objectTables.length() > 0)
          objectTables.delete(objectTables.length() - 1, objectTables.length());

        // Empty when no synonym row came back; the unmatched names then get no entry in sources.
        if(objectTables.length() > 0)
        {
          // Only objects newly created by this fetch are returned, so a base table already loaded
          // in the first pass is not renamed.
          List<DatabaseObject> synonymObjects = fetchSourceColumns(objectTables.toString());

          for(Iterator it = objectToSynonym.keySet().iterator(); it.hasNext();)
          {
            String s = (String) (it.next());

            IdentifierElement elem = new IdentifierElement(s);

            String synonymName = elem.getFirst();

            // With a two-part key such as HR.EMP_SYN the second part is used, so the object is
            // renamed EMP_SYN without its owner.
            if(elem.getCount() == 2)
              synonymName = elem.getSecond();

            String tableName = (String) objectToSynonym.get(s);

            // Every object whose qualified name matches the synonym's target is renamed; if two
            // synonyms point at one table, whichever the HashMap iteration reaches last sets the
            // name.
            for(DatabaseObject obj : synonymObjects)
            {
              String objName = String.format("%s.%s", obj.getSchemaName(), obj.getName());

              if(objName.equals(tableName))
              {
                obj.setName(synonymName);
              }
            }
          }
        }
      }
    }
    catch(Exception ex)
    {
      // Any failure, SQL errors included, is handed to setException instead of propagating out of
      // run.
      setException(ex);
    }
    finally
    {
      getProgressBar().setDoneStatus();
    }
  }

  /**
   * Runs the column query for an IN list of quoted OWNER.NAME literals and groups the rows into
   * Table objects, one per owner and table not already in sources. It relies on rows arriving
   * grouped by owner and table: each new table starts a fresh column list, and the previous list
   * is attached at that switch or after the loop. Returns only the objects made by this call,
   * which are also appended to sources.
   */
  private List<DatabaseObject> fetchSourceColumns(String objects) throws SQLException
  {
    List<DatabaseObject> results = new ArrayList<DatabaseObject>();

    DBUtil dbUtil = DBUtil.getInstance(db.getConnection());

    Map params = new HashMap();

    params.put("owner", schema.getName());

    String sql = String.format("select owner, table_name, column_name, data_type from all_tab_columns where owner || '.' || table_name in (%s) order by owner, table_name, column_name",
                                objects);

    sql = new SourceMetadata().getQueries().getSQL("GET_COLUMNS_BY_OBJECTS");

    sql = String.format(sql, objects);

    List rows = dbUtil.executeReturnList(sql, params);

    DatabaseObject obj = null;
    List<Column> columns = null;
    
    for(Iterator it = rows.iterator(); it.hasNext();)
    {
      Map row = (Map) it.next();

      String owner = (String) row.get("OWNER");
      String tableName = (String) row.get("TABLE_NAME");

      boolean found = false;

      // Linear scan, so each row costs one pass over every object fetched so far.
      for(Iterator itt = sources.iterator(); itt.hasNext();)
      {
         DatabaseObject sourceObj = (DatabaseObject)itt.next();

         if (sourceObj.getSchemaName().equals(owner) && sourceObj.getName().equals(tableName))
         {
           found = true;
           break;
         }
      }

      // Rows of a table already in sources before this call are skipped, leaving its columns as
      // they are; the rows arrive grouped, so a found table other than obj is such a table.
      if (found && (obj == null || !obj.getSchemaName().equals(owner) || !obj.getName().equals(tableName)))
        continue;

      // For rows HR.EMP/EMPNO, HR.EMP/ENAME, HR.DEPT/DEPTNO this branch creates EMP on the first
      // row, then on the DEPT row attaches EMP's two columns and starts DEPT.
      if (!found)
      {
        if (obj != null)
          obj.setColumns(columns);

        obj = new Table(owner, tableName);

        sources.add(obj);
        results.add(obj);

        columns = new ArrayList<Column>();
      }

      String columnName = (String) row.get("COLUMN_NAME");
      String datatype = (String) row.get("DATA_TYPE");

      columns.add(new Column(columnName, datatype));
    }

    // Attaches the last table's columns, which no later row triggers; with no rows obj stays null
    // and the result is empty.
    if (obj != null)
      obj.setColumns(columns);

    return results;
  }

  /**
   * Returns the field itself, so callers see and can change the list run fills.
   */
  public List<DatabaseObject> getSources()
  {
    return sources;
  }
}
