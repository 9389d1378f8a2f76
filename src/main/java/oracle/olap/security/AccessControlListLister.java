/*
 * Runs one query against USER_XS_ACLS. It keeps lists whose security class is OlapPrivileges owned
 * by SYS and whose name matches the criteria's pattern. It returns one ObjectInfo per row, typed
 * with AccessControlList.TYPE.
 */
package oracle.olap.security;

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

/**
 * Lists the OLAP access control lists of the current schema.
 **/
public class AccessControlListLister extends DBObjectLister {
    public AccessControlListLister(DBObjectProvider provider) {
        super(provider);
    }

    /**
     * The name criterion is a LIKE pattern.
     */
    public Collection<ObjectInfo> listObjects(final DBObjectCriteria criteria) throws DBException {
    
        final Database database = (Database)getProvider();
        // The schema only labels each result; the rows come from the connected user's USER_XS_ACLS
        // view.
        final Schema schema = database.getSchema(criteria.getSchemaName());
        final Collection<ObjectInfo> out = new ArrayList();
        
        // The type is written into the SQL as a constant column, so every row carries the same
        // object_type.
        QueryWrapper wrap =
                new QueryWrapper(database,
        "select NAME object_name, " + "'" + AccessControlList.TYPE + "'" + " object_type " +
        "from (select NAME  " +
        "from USER_XS_ACLS " +
        " where SECURITY_CLASS = 'OlapPrivileges' AND SECURITY_CLASS_OWNER = 'SYS' and name like ? " +
        " order by name)",new Object[]{criteria.getNameLike()});
        wrap.executeQuery(new QueryWrapper.QueryRunnable()
        {
            public void processResultSet(ResultSet rs) throws DBException
            {
                try
                {
                    while(rs.next()){
                        // Columns are read by position: 1 is the name and 2 is the constant type.
                        String object_name = rs.getString(1);
                        String object_type = rs.getString(2);
                        ObjectInfo objInfo = new ObjectInfo(object_type, schema, object_name, null);
                            out.add(objInfo);

                        }
                    }
                catch(SQLException e)
                {
                    wrap.throwDBException(e);
                }
            }
        });
        
        // Filled only inside the callback; it comes back empty when no name matches.
        return out;
    }
}
