/*
 * Lists the cube build processes in one schema whose names match a pattern. It returns one
 * `ObjectInfo` per row, each tagged with the type "CUBE BUILD PROCESS".
 */
package oracle.olap.cubebuildprocess;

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

public class CubeBuildProcessLister extends DBObjectLister {

	public CubeBuildProcessLister(DBObjectProvider provider) {
		super(provider);
	}

	@Override
	public Collection<ObjectInfo> listObjects(DBObjectCriteria objectCriteria)
			throws DBException {
		final Database db = (Database) this.getProvider();
		// The schema object resolved from the criteria's name is used both as a bind value and as
		// the owner of each result.
		final Schema schema = db.getSchema(objectCriteria.getSchemaName());
		
		final Collection<ObjectInfo> infos = new ArrayList<ObjectInfo>();
		// The name criterion is compared with LIKE, so wildcard characters in it are honoured;
		// a null criterion matches every name.
		final String nameLike = objectCriteria.getNameLike() == null ? "%" : objectCriteria.getNameLike();
		QueryWrapper wrap = new QueryWrapper(db,
				"select build_process_name object_name, 'CUBE BUILD PROCESS' object_type "
						+ " from all_cube_build_processes "
						+ " where build_process_name like ? and owner = ?",
				new Object[] { nameLike, schema });
		wrap.executeQuery(new QueryWrapper.QueryRunnable() {

			@Override
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					// Every matching row is added; no match gives an empty list, not null.
					while(rs.next()) {
	                    String objectName = rs.getString(1);
	                    String objectType = rs.getString(2);
	                    
	                    infos.add(new ObjectInfo(objectType, schema, objectName, null));
	                }
				} catch (SQLException e) {
					// Converts the `SQLException` to a `DBException` for the caller.
					wrap.throwDBException(e);
				}
			}
		});
		
		// The list is filled by the callback that `executeQuery` runs, so it is returned only
		// after the query.
		return infos;
	}

}
