/*
 * Removes the data security ACL of a dimension or cube from its data security policy. launch reads
 * the object name from the navigator node, derives the policy name, loads the policy and only then
 * runs the base launch. getOLAPDDL builds one anonymous PL/SQL block from XML-loaded templates.
 * The block removes the policy's realms, adds back every realm constraint whose ACL is not the
 * dropped object, then removes the object's ACEs and deletes its ACL. executeOLAPDDLStatements
 * runs that block as a callable statement.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.olap.security.DataSecurityPolicy;
import oracle.olap.security.ORASUtil;
import oracle.olap.security.RealmConstraint;

public class DropDataSecurityRealmAction extends AbstractOLAPDDLAction {
	private static Logger LOG = Logger.getLogger(DropDataSecurityRealmAction.class.getName());
	private static Queries queries;
	private final static String XMLFILE = "datasecurityactionqueries.xml";

	private final static String REMOVE_ACES = "REMOVE_ACES";
	private final static String DELETE_ACL = "DELETE_ACL";
	private final static String REMOVE_REALMS = "REMOVE_REALMS";
	private final static String APPEND_REALM_CONSTRAINT = "APPEND_REALM_CONSTRAINT";

	/**
	 * policyName and dsp are set only in launch and are read by getOLAPDDL, so launch must run
	 * before the DDL is built.
	 */
	private String policyName;
	private String objName;
	private ORASUtil orasUtil;
	private DataSecurityPolicy dsp;

	@Override
	public void launch() {
		DBObject dbObj = getDBObject();
		// The context element is cast through Object to ObjectNode, which holds the DIMENSION_NAME
		// and CUBE_NAME properties.
		ObjectNode node = (ObjectNode) (Object) getContext().getElement();

		OracleDatabaseImpl db = (OracleDatabaseImpl) dbObj.getDatabase();
		Connection con = db.getConnection();

		orasUtil = ORASUtil.getInstance();

		// Cube nodes have no dimension name, so fall back to the cube name
		Object dimensionName = node.getProperty("DIMENSION_NAME");
		objName = dimensionName != null ? String.valueOf(dimensionName) : null;
		if (objName == null) {
			// String.valueOf turns a missing CUBE_NAME into the text "null".
			objName = String.valueOf((Object) node.getProperty("CUBE_NAME"));
		}
		policyName = orasUtil.createDSPName(objName);
		// The policy may be null, and getOLAPDDL then adds back no realm constraints.
		dsp = orasUtil.getDSPDO(con, policyName);
		// The base launch runs last, after the policy fields it will rely on are filled in.
		super.launch();
	}

	protected void executeOLAPDDLStatements() throws Exception {

		DBObject dbObj = this.getDBObject();
		OracleDatabaseImpl odb = (OracleDatabaseImpl) dbObj.getDatabase();
		Connection con = odb.getConnection();
		// The callable text is the single PL/SQL block from getOLAPDDLStatements.
		OracleCallableStatement ocs = (OracleCallableStatement) con.prepareCall(getOLAPDDLStatements());

		try {
			ocs.execute();
		} catch (SQLException sqle) {
			// The failure is logged and then rethrown, and the finally block closes the statement
			// in both cases.
			LOG.log(Level.SEVERE, sqle.getLocalizedMessage(), sqle);
			throw sqle;
		} finally {
			if (ocs != null) {
				ocs.close();
			}
		}
	}

	@Override
	protected Collection<String> getOLAPDDL(DBObject dbObj) {
		String removeACEs = getQuery(REMOVE_ACES);
		String dropACL = getQuery(DELETE_ACL);
		String removeRealms = getQuery(REMOVE_REALMS);
		String appendRealmConstraint = getQuery(APPEND_REALM_CONSTRAINT);
		String stmt;
		String aclName;
		String objectName = dbObj.getObjectName();
		String realmCondition;
		StringBuffer ddl = new StringBuffer();
		Collection<String> statements = new ArrayList<String>();
		orasUtil = ORASUtil.getInstance();

		// realm_cons is declared in the block so that the append template can use it.
		ddl.append("DECLARE\n");
		ddl.append(" realm_cons XS$REALM_CONSTRAINT_TYPE;\n");
		ddl.append("BEGIN\n");
		// All realms are removed from the policy first, so the loop below decides which ones come
		// back.
		ddl.append(String.format(removeRealms, policyName));
		ddl.append("\n");
		if (dsp != null) {
			for (RealmConstraint rc : dsp.getRealmDOs()) {
				aclName = rc.getACLName();
				// Single quotes are doubled because the condition is placed inside a SQL string
				// literal; for example, a = 'X' becomes a = ''X''. No condition stays an empty (NULL) literal.
				realmCondition = Objects.toString(rc.getRealmCondition(), "").replaceAll("'", "''");
				// The ACL name is compared case-insensitively with the object name. For object D,
				// a constraint on ACL D is left out and one on ACL E is added back.
				if (!aclName.equalsIgnoreCase(objectName)) {
					// The template receives the escaped condition, the ACL name and the policy
					// name, in that order.
					stmt = String.format(appendRealmConstraint, realmCondition, aclName, policyName);
					ddl.append(stmt);
					ddl.append("\n");
				}
			}
		}
		// The object's ACEs are removed before its ACL is deleted, after the realm constraints
		// have been rebuilt.
		stmt = String.format(removeACEs, objectName);
		ddl.append(stmt);
		ddl.append("\n");

		stmt = String.format(dropACL, objectName);
		ddl.append(stmt);
		ddl.append("\n");
		ddl.append("END;");
		ddl.append("\n");

		// The whole block, from DECLARE to END;, becomes one statement.
		statements.add(ddl.toString());
		return statements;
	}

	protected String getOLAPDDLStatements() throws Exception {
		String statement = "";
		DBObject dbObj = this.getDBObject();

		Collection<String> statements = getOLAPDDL(dbObj);
		if (statements != null && !statements.isEmpty()) {
			// Only the first statement is used, and here there is exactly one; a null or empty
			// collection gives the empty string.
			for (String stmt : statements) {
				statement = stmt;
				break;
			}
		}

		return statement;
	}

	private String getQuery(String sql) {
		if (queries == null) {
			try {
				// Parses the XML resource with this action as the bind target; addQueries stores
				// the result in the shared static field.
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), "oracle.olap.app.table", this);
			} catch (Exception ew) {
			}
		}
		return queries.getSQL(sql);
	}

	/**
	 * Sets the static field, so the templates apply to every instance.
	 */
	public void addQueries(Queries q) {
		DropDataSecurityRealmAction.queries = q;
	}
}
