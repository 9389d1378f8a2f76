/*
 * Loads a cube build process's properties from the Oracle data dictionary for the database
 * browser. `buildProperties` reads the description and stored build-process syntax and parses the
 * syntax into build items. It then takes the first item's build object, finds whether that object
 * is a cube or a cube dimension, and reads the analytic workspace from the matching catalog view.
 * `buildDetails` loads the remaining descriptions through the XML metadata model and marks the
 * object fully loaded. The three instance fields are scratch state shared between
 * `buildProperties` and its query callbacks.
 */
package oracle.olap.cubebuildprocess;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.cubexml.CubeBuildProcessXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.db.model.AbstractOLAPDBObjectBuilder;
import oracle.olapi.syntax.BuildItem;
import oracle.olapi.syntax.BuildProcess;
import oracle.olapi.syntax.SyntaxObject;

public class CubeBuildProcessBuilder extends
		AbstractOLAPDBObjectBuilder<CubeBuildProcess> {

	/**
	 * Written inside the anonymous query callbacks, which cannot assign enclosing locals, and
	 * reset at the start of each `buildProperties` call; the method is synchronized so two builds
	 * on one builder do not mix these values.
	 */
	private String awName = null;
	private String objectType = null;
	private BuildItem[] buildItems = null;

	public CubeBuildProcessBuilder(OracleDatabaseImpl provider) {
		// The same type string is produced as object_type by the lister and passed by the panel
		// library.
		super(provider, "CUBE BUILD PROCESS");
	}

	@Override
	protected boolean canBuildComponents() {
		return true;
	}

	@Override
	public CubeBuildProcess createObject(String name, Schema owner,
			DBObjectID id) {
		// Returns a bare model carrying only identity; the property builders fill in everything
		// else.
		CubeBuildProcess cbp = new CubeBuildProcess();
		cbp.setName(name);
		cbp.setSchema(owner);
		cbp.setID(id);
		return cbp;
	}

	/**
	 * The annotation names the properties this method fills, so one call sets all three.
	 */
	@AbstractDBObjectBuilder.PropertyBuilder({ "description", "analyticWorkspace", "buildItems" })
	public synchronized void buildProperties(final CubeBuildProcess cbp)
			throws DBException {
		// Cleared first so that a row missing in this run cannot leave values from the previous
		// object.
		awName = null;
		objectType = null;
		buildItems = null;

		QueryWrapper propertyQuery = new QueryWrapper((Database) this.getProvider(),
				"select description, build_process from all_cube_build_processes"
						+ " where build_process_name = ? and owner = ?",
				new Object[] { cbp.getName(), cbp.getSchema() });
		propertyQuery.executeQuery(new QueryWrapper.QueryRunnable() {

			@Override
			public void processResultSet(ResultSet rs) throws DBException {
				try {
					// Only the first row is read; with no row, description and build items stay
					// unset, buildItems stays null and the workspace becomes null.
					if (rs.next()) {
						String description = rs.getString("description");
						cbp.setDescription(description);

						String bp = rs.getString("build_process");
						// The stored text is parsed only to find the build object; the model keeps
						// the raw text through `setBuildItems`.
						BuildProcess syntaxObj = (BuildProcess) SyntaxObject.fromSyntax(
								bp, null);
						buildItems = syntaxObj.getBuildItems();
						cbp.setBuildItems(bp);
					}
				} catch (SQLException e) {
					propertyQuery.throwDBException(cbp, e);
				}
			}
		});

		// Only the first build item decides the analytic workspace; later items are not looked at.
		if (buildItems != null && buildItems.length > 0) {
			String bo = buildItems[0].getBuildObjectID();
			String buildObjectName = bo;
			Object buildObjectOwner = cbp.getSchema();
			// A qualified ID is split into owner and name, so "SCOTT.UNITS_CUBE" becomes owner
			// "SCOTT" and name "UNITS_CUBE".
			if (bo.contains(".")) {
				buildObjectOwner = bo.split("\\.")[0];
				buildObjectName = bo.split("\\.")[1];
			}
			// Limited to cubes and cube dimensions; if neither matches, objectType stays null and
			// both branches below are skipped.
			QueryWrapper objectTypeQuery = new QueryWrapper((Database) this.getProvider(),
					"SELECT OBJECT_TYPE" + " FROM SYS.ALL_OBJECTS O"
							+ " WHERE O.OBJECT_TYPE IN ('CUBE', 'CUBE DIMENSION')"
							+ " AND O.OBJECT_NAME = ? AND O.OWNER = ?",
					new Object[] { buildObjectName, buildObjectOwner });
			objectTypeQuery.executeQuery(new QueryWrapper.QueryRunnable() {

				@Override
				public void processResultSet(ResultSet rs) throws DBException {
					try {
						if (rs.next()) {
							objectType = rs.getString("OBJECT_TYPE");
						}
					} catch (SQLException e) {
						objectTypeQuery.throwDBException(cbp, e);
					}
				}
			});

			// `equalsIgnoreCase` returns false for a null objectType, so no extra null check is
			// needed.
			if ("CUBE".equalsIgnoreCase(objectType)) {
				QueryWrapper cubeQuery = new QueryWrapper((Database) this.getProvider(),
						"select aw_name from all_cubes"
								+ " where cube_name = ? and owner = ?",
						new Object[] { buildObjectName, buildObjectOwner });
				cubeQuery.executeQuery(new QueryWrapper.QueryRunnable() {
					@Override
					public void processResultSet(ResultSet rs)
							throws DBException {
						try {
							if (rs.next()) {
								awName = rs.getString("aw_name");
							}
						} catch (SQLException e) {
							cubeQuery.throwDBException(cbp, e);
						}
					}
				});
			}
			if ("CUBE DIMENSION".equalsIgnoreCase(objectType)) {
				QueryWrapper cubeDimQuery = new QueryWrapper(
						(Database) this.getProvider(),
						"select aw_name from all_cube_dimensions"
								+ " where dimension_name = ? and owner = ?",
						new Object[] { buildObjectName, buildObjectOwner });
				cubeDimQuery.executeQuery(new QueryWrapper.QueryRunnable() {

					@Override
					public void processResultSet(ResultSet rs)
							throws DBException {
						try {
							if (rs.next()) {
								awName = rs.getString("aw_name");
							}
						} catch (SQLException e) {
							cubeDimQuery.throwDBException(cbp, e);
						}
					}
				});
			}
		}
		// Runs on every path, so the workspace is set to null whenever no cube or dimension was
		// found.
		cbp.setAnalyticWorkspace(awName);
	}

	@AbstractDBObjectBuilder.PropertyBuilder({ "shortDescription", "longDescription" })
	public void buildDetails(CubeBuildProcess obj) throws DBException,
	SQLException, IOException, JAXBException {

		OracleDatabaseImpl db = (OracleDatabaseImpl) this.getProvider();

		// Qualified as schema.name, for example "SCOTT.MY_BUILD".
		String name = obj.getSchema().getName() + "." + obj.getName();

		Object sourceObject = this.getObject(db.getConnection(),name);

		MetadataContext context = new MetadataContext(this.getProvider());
		CubeBuildProcessXML xml = new CubeBuildProcessXML(
				context, sourceObject, obj);
		// `loadModel` fills the model from the fetched source object; the fully-loaded flag is set
		// only if it returns without throwing.
		xml.loadModel();

		obj.setFullyLoaded(true);
	}

}
