/*
 * Lists the cubes of one schema by querying the all_cubes dictionary view, filtered by a name
 * pattern and an owner, and wraps each result row as an ObjectInfo. listObjects builds a
 * QueryWrapper and passes it a callback that adds each row to a shared collection. It returns that
 * collection after executeQuery finishes.
 */
package oracle.olap.cube;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;

public class CubeLister extends DBObjectLister
{
  public CubeLister(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  public Collection<ObjectInfo> listObjects(DBObjectCriteria objectCriteria)
            throws DBException
  {
     Database db = (Database) getProvider();
     // The schema looked up from the criteria's schema name is bound as the owner parameter and is
     // also the schema given to every ObjectInfo that is returned.
     final Schema schema = db.getSchema(objectCriteria.getSchemaName());
     final Collection<ObjectInfo> objects = new ArrayList<ObjectInfo>();

      // The name is matched with LIKE, so a wildcard pattern from getNameLike
      // matches every cube whose name fits the pattern.
      String sql = "select /*+ NO_QUERY_TRANSFORMATION */ cube_name object_name, 'CUBE' object_type "
                 + " from all_cubes  where cube_name like ? and owner = ?";
      QueryWrapper wrap =new QueryWrapper(db, sql, 
                                          new Object[] {objectCriteria.getNameLike(), schema});
     
      // Reads column 1 as the name and column 2 as the type; the type is always the literal 'CUBE'
      // from the select list.
      QueryWrapper.QueryRunnable cubeRun = new QueryWrapper.QueryRunnable()
      {
          public void processResultSet(ResultSet rs) throws DBException
          {
              try
              {
                  while (rs.next())
                  {
                      String name = rs.getString(1);
                      String type = rs.getString(2);
                      ObjectInfo o = new ObjectInfo(type, schema, name, null);
                      objects.add(o);
                  }
              }
              catch (SQLException sqlE)
              {
                  // A SQLException raised while reading rows is passed to the wrapper's
                  // throwDBException, so callers only see DBException.
                  wrap.throwDBException(sqlE);
              }
          }
      };

      wrap.executeQuery(cubeRun);

     // Holds one entry per matching row, or is empty when no cube matches.
     return objects;
  }
}
