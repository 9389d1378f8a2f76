/*
 * Lists the measure folders in one schema whose names match the criteria pattern, returning one
 * ObjectInfo of type MEASURE FOLDER per row of all_measure_folders.
 */
package oracle.olap.measurefolder;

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

public class MeasureFolderLister
        extends DBObjectLister {

    public MeasureFolderLister(DBObjectProvider provider) {
        super(provider);
    }

    public Collection<DBObjectLister.ObjectInfo> listObjects(DBObjectCriteria criteria)
            throws DBException {
        final Database db = (Database) getProvider();
        final Schema schema = db.getSchema(criteria.getSchemaName());
        // The result collection is filled inside the callback. It is final so the anonymous class
        // can reach it.
        final Collection infos = new ArrayList();

        final String SELECT = "select measure_folder_name object_name, 'MEASURE FOLDER' object_type "
                + " from all_measure_folders "
                + " where measure_folder_name like ? and owner = ?";

        // The name criterion is compared with LIKE, so wildcard characters in it act as
        // patterns.
        QueryWrapper wrap = new QueryWrapper(db,
                SELECT,
                new Object[]{
                    criteria.getNameLike(),
                    schema.getName()
                });
        // A final copy of the wrapper, so the anonymous callback can use it to rethrow SQL errors.
        final QueryWrapper wrap2 = wrap;

        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(final ResultSet set)
                    throws DBException {
                try {
                    while (set.next()) {
                        String objName = set.getString(1);
                        String objType = set.getString(2);
                        // Each row becomes an ObjectInfo with the row's type and name and the
                        // schema looked up from the criteria.
                        infos.add(new DBObjectLister.ObjectInfo(objType, schema, objName, null));
                    }
                } catch (final SQLException e) {
                    wrap2.throwDBException(e);
                }
            }
        });
        // When nothing matches, the collection is returned empty rather than null.
        return infos;
    }
}
