/*
 * Lists the cube dimensions of one schema by querying the ALL_CUBE_DIMENSIONS dictionary view and
 * wrapping each row as a DBObjectLister.ObjectInfo. The provider is cast to a Database, which
 * supplies both the Schema attached to every result and the connection that the QueryWrapper
 * queries through.
 */
package oracle.olap.cubedimension;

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
 * Lists the cube dimensions of a schema from the database.
 */
public class CubeDimensionLister extends DBObjectLister {

    public CubeDimensionLister(DBObjectProvider dbObjectProvider) {
        super(dbObjectProvider);
    }

    public Collection<ObjectInfo> listObjects(DBObjectCriteria dbObjectCriteria) throws DBException {
        // The cast requires the provider to be a Database; any other provider type fails here with
        // a ClassCastException.
        final Database dbu = (Database)this.getProvider();
        final Schema schema = dbu.getSchema(dbObjectCriteria.getSchemaName());
        final ArrayList arrayList = new ArrayList();
        // The name is compared with LIKE, so wildcard characters in the criteria act as
        // patterns. The owner is bound to the schema name from the criteria.
        final QueryWrapper wrapper = new QueryWrapper(dbu, "select dimension_name object_name, 'CUBE DIMENSION' object_type  from all_cube_dimensions  where dimension_name like ? and owner = ?",new Object[]{dbObjectCriteria.getNameLike(), dbObjectCriteria.getSchemaName()});
        // The callback appends one entry per row to arrayList, which is the collection this method
        // returns.
        wrapper.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet resultSet) throws DBException {
                try {
                    while (resultSet.next()) {
                        String objectName = resultSet.getString(1);
                        String objectType = resultSet.getString(2);
                        // The type column is the literal 'CUBE DIMENSION' from the query, so every
                        // entry carries that type; the last constructor argument is left null.
                        DBObjectLister.ObjectInfo info = new DBObjectLister.ObjectInfo(objectType, schema, objectName, (String)null);
                        arrayList.add(info);
                    }
                } catch (SQLException e) {
                    // A failure while reading rows is handed to the wrapper's throwDBException
                    // instead of escaping as an SQLException.
                    wrapper.throwDBException(e);
                }
            }
        });
        return arrayList;
    }
}
