/*
 * Drops a DML program from the analytic workspace named by the selected node. The statement comes
 * from a query template loaded from an XML resource and formatted with the workspace and program
 * names. It runs as one callable statement, and the deletion is then recorded in the OLAP metadata
 * cache, which is refreshed for the schema.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.table.Queries;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class DropDMLProgramAction extends AbstractOLAPDDLAction {
	private static Logger LOG = Logger.getLogger(DropDMLProgramAction.class.getName());
	/**
	 * Static, so the parsed templates are shared by every instance and loaded only while this
	 * field is still null.
	 */
	private static Queries queries;
	private final static String XMLFILE = "dmlprogramactionqueries.xml";

	private final static String DROP_DMLPROGRAM = "DROP_DMLPROGRAM";

	protected void executeOLAPDDLStatements() throws Exception {

		DBObject dbObj = this.getDBObject();
		OracleDatabaseImpl odb = (OracleDatabaseImpl) dbObj.getDatabase();
		Connection con = odb.getConnection();

		String schema = dbObj.getSchemaName();
		String dmlprogramName = dbObj.getObjectName();
		String awName = CubeAWUtil.getAnalyticWorkspaceName(dbObj);

		// The callable text is the first statement from getOLAPDDLStatements.
		OracleCallableStatement ocs = (OracleCallableStatement) con.prepareCall(getOLAPDDLStatements());

		try {
			ocs.execute();
		} catch (SQLException sqle) {
			// The SQLException is rethrown unchanged and the finally block closes the statement
			// either way, so the cache update below runs only after a successful drop.
			throw sqle;
		} finally {
			if (ocs != null) {
				ocs.close();
			}
		}

		try {				
			// Any failure while recording or refreshing the cache is logged at SEVERE and not
			// rethrown, so the drop itself still counts as done.
			OLAPMetadataCache.recordMetadataChange(dbObj.getConnectionName(), schema, new MetadataChange(awName,
                          dmlprogramName, Type.DMLPROGRAM, "DELETION"));
			OLAPMetadataCache.getUpdatedSchema(dbObj.getConnectionName(), schema);
		}
		catch (Exception ex)
		{
			LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		}		
	}

	@Override
	protected Collection<String> getOLAPDDL(DBObject dbObj) {
		Collection<String> statements = new ArrayList<String>();

		String schema = dbObj.getSchemaName();
		String dmlprogramName = dbObj.getObjectName();
		String awName = CubeAWUtil.getAnalyticWorkspaceName(dbObj);
		// The workspace is qualified with the node's schema, giving S.A for schema S and workspace
		// A.
		String qualifiedAWName = schema + "." + awName;

		// The template receives the qualified workspace name and then the program name, in that
		// order.
		String stmt = String.format(getQuery(DROP_DMLPROGRAM), qualifiedAWName, dmlprogramName);
		statements.add(stmt);

		return statements;
	}

	protected String getOLAPDDLStatements() throws Exception {
		String statement = "";
		DBObject dbObj = this.getDBObject();

		Collection<String> statements = getOLAPDDL(dbObj);
		if (statements != null && !statements.isEmpty()) {
			for (String stmt : statements) {
				// Only the first statement is taken; an empty or null collection gives the empty
				// string.
				statement = stmt;
				break;
			}
		}
		return statement;
	}

	private String getQuery(String sql) {
		if (queries == null) {
			try {
				// Parses the XML resource with this action as the bind target; its addQueries
				// method stores the parsed result in the shared static field.
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), "oracle.olap.app.table", this);
			} catch (Exception ew) {
			}
		}
		return queries.getSQL(sql);
	}

	/**
	 * Sets the static field, so the value applies to all instances.
	 */
	public void addQueries(Queries q) {
		DropDMLProgramAction.queries = q;
	}
}
