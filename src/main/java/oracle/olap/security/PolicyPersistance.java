/*
 * Writes realm-based data security to the database: access control lists, policies with realms,
 * and their application to a schema object. Named SQL comes from a Queries object that the
 * constructors load from an XML command file. The private createPolicy, appendRealm and
 * applyPolicy bind values to those commands by parameter name, and savePolicy chains createACL,
 * the parent link, creating or extending the policy, and applyPolicy. The script builders instead
 * produce whole PL/SQL blocks with values quoted inline, which executeSQL runs on a cloned
 * connection, putting removed realms back if the run fails. Every path that reads SQL by name
 * needs queries to be set first.
 */
package oracle.olap.security;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.cubeddl.model.Realm;
import oracle.olap.app.table.Queries;
import oracle.olap.data.DimensionMetadataContext;
import oracle.olap.db.DatabaseConnection;
import oracle.olap.db.view.TransactionWaitCursorManager;
import oracle.olap.util.OLAPErrorDisplay;

public class PolicyPersistance
{
  /**
   * Set through addQueries; any method that reads a command by name throws NullPointerException
   * while it is null.
   */
  private Queries queries;
  private Connection conn;
  /**
   * Only the context constructor sets this and objectName; with the schema-name constructor
   * objectName stays null.
   */
  private DimensionMetadataContext dimensionMetadataContext;
  
  private final String PLSQL_XML_FILE = "securitycommands.xml";
  private String schemaName;
  private String objectName;

  private static final Logger LOG = Logger.getLogger(PolicyPersistance.class.getName());
 
  /**
   * A failure while loading or binding the command file is printed and swallowed, leaving conn and
   * schemaName set but queries possibly null.
   */
  public PolicyPersistance(Connection connection, String schemaName)
  {
	 try
     {
       conn = connection;
       this.schemaName = schemaName;
       JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), PLSQL_XML_FILE), "oracle.olap.app.table", this);
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
  }

  public PolicyPersistance(Connection connection, DimensionMetadataContext context)
  {
    try
    {
      conn = connection;
      dimensionMetadataContext = context;
      schemaName = context.getDimension().getSchema().getName();
      objectName = context.getDimension().getName();
      JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), PLSQL_XML_FILE), "oracle.olap.app.table", this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Receives the command set; replacing it changes the SQL that every later call uses.
   */
  public void addQueries(Queries queries) {
    this.queries = queries;
  }

  // Quotes a value as a PL/SQL string literal usable as a literal replaceAll replacement
  private static String toLiteral(String value) {
    // quoteReplacement escapes backslash and dollar, which replaceAll would otherwise read as
    // group references, so a value such as a$b arrives unchanged.
    return Matcher.quoteReplacement(quote(value));
  }

  // Quotes a value as a PL/SQL string expression (NULL for null); colons are concatenated so no :NAME placeholder appears in it
  private static String quote(String value) {
    if (value == null) return "NULL";
    // Example: it's:x becomes 'it''s' || ':' || 'x', with the apostrophe doubled and the colon
    // concatenated.
    return "'" + String.valueOf(value).replace("'", "''").replace(":", "' || ':' || '") + "'";
  }

  private void createPolicy(String aclName, String policyName, String realmCondition) throws SQLException
  {
    // The command is bound by the parameter names REALM, ACL_NAME and POLICY_NAME, so the XML
    // command must use those names.
    String str = queries.getSQL("CREATE_POLICY");
    CallableStatement crtPolicyStmt = conn.prepareCall(str);
    try {
      crtPolicyStmt.setString("REALM", realmCondition);;
      crtPolicyStmt.setString("ACL_NAME", aclName);
      crtPolicyStmt.setString("POLICY_NAME", policyName);
      crtPolicyStmt.execute();
    } finally {
      // Closed in finally so a failing execute does not leave the statement open; the SQLException
      // still propagates.
      crtPolicyStmt.close();
    }
  }
  
  public void createACL(AccessControlList acl) throws SQLException {
	    //Create ACL
	    String command = ORASUtil.getInstance().getCreateACLPLSQL(acl);
	    // The command text comes from ORASUtil, not from the private builder here, and is bound by
	    // the names ACLNAME and ACLDESC.
	    CallableStatement callableStatement = conn.prepareCall(command);
	    try {
	      callableStatement.setString("ACLNAME", acl.getName());
	      callableStatement.setString("ACLDESC", acl.getDescription());
	      callableStatement.execute();
	    } finally {
	      callableStatement.close();
	    }
	  }
  
  private void applyPolicy(String schemaName, String objectName, String policy) throws SQLException
  {
    // Attaches the named policy to schema.object through the APPLY_POLICY command.
    String str = queries.getSQL("APPLY_POLICY");
    CallableStatement applyPolicyStmt = conn.prepareCall(str);
    try {
      applyPolicyStmt.setString("POLICY_NAME", policy);
      applyPolicyStmt.setString("SCHEMA", schemaName);
      applyPolicyStmt.setString("OBJECT", objectName);
      applyPolicyStmt.execute();
    } finally {
      applyPolicyStmt.close();
    }
  }

  private void appendRealm(String aclName, String policyName, String realmCondition) throws SQLException
  {
    // Adds one more realm to an existing policy; savePolicy uses it when a policy name is given,
    // and executeSQL uses it to put removed realms back.
    String str = queries.getSQL("APPEND_REALM");
    CallableStatement appendRealmStmt = conn.prepareCall(str);
    try {
      appendRealmStmt.setString("REALM_CONDITION", realmCondition);;
      appendRealmStmt.setString("ACL_NAME", aclName);
      appendRealmStmt.setString("POLICY_NAME", policyName);
      appendRealmStmt.execute();
    } finally {
      appendRealmStmt.close();
    }
  }

  public void savePolicy(String policy, RealmConstraint rc)
  {
    try {
      boolean newPolicy = false;
      ORASUtil ds = ORASUtil.getInstance();

      // A null policy means create: a new name is derived from objectName, and the policy is
      // created rather than extended.
      if (policy == null) {
        policy = ds.createDSPName(objectName);
        newPolicy = true;
      }

      // The realm's ACL: its name (or, for a realm without one, the policy's), description and entries
      AccessControlList acl = new AccessControlList();
      // Example: policy P1 with a constraint that has no ACL name gives the ACL name P1_ACL.
      acl.setName(rc.getACLName() != null ? rc.getACLName() : policy + "_ACL");
      acl.setDescription(rc.getDescription());
      acl.setAces(rc.getAces());
      String aclName = acl.getName();
      // The ACL is created before the policy so the realm below can refer to it by name.
      createACL(acl);
      // a Data Security Policy ticked in Add Users is the parent of the realm's ACL
      if (rc.getParentObject() != null) {
        ds.setACLParent(conn, aclName, rc.getParentObject());
      }
      
      if (newPolicy) {
        createPolicy(aclName, policy, rc.getRealmCondition());
      } else {
        appendRealm(aclName, policy, rc.getRealmCondition());
      }
      
      // Applied in both the create and the append case.
      applyPolicy(schemaName, objectName, policy);
    }
    catch (SQLException e){
      // Failures are shown in a dialog and not rethrown; steps that ran before the failure are not
      // undone here.
      new OLAPErrorDisplay().show(e);
    }
  }

  public String getCreateRealmSQL(Realm realm) {
    StringBuffer script = null;
    ORASUtil ds = ORASUtil.getInstance();
    String policy = realm.getPolicy();
    // The object name is derived from the policy name rather than taken from the objectName field,
    // so this works with either constructor.
    String objName = ds.getObjectNameFromPolicyName(policy);
    String condition = realm.getRealmCondition();
    List aces = realm.getACEs();
    String aclName = realm.getACLName();
    String description = realm.getDescription();

    // The ACL block still holds :ACLNAME and :ACLDESC, which the next line fills in before the
    // block is spliced into the realm script.
    String strACL = getCreateACLPLSQL(aces, realm.getParentACLName());

    strACL = strACL.replaceAll(":ACLNAME", toLiteral(aclName)).replaceAll(":ACLDESC", toLiteral(description));

    String realmSQL = queries.getSQL("CREATE_REALM_SQL");

    // insert the ACL block right after "BEGIN" of the realm script
    int idx = realmSQL.indexOf("BEGIN");
    // idx+6 keeps BEGIN and the one character after it in part1, so the ACL block goes in after
    // that character.
    String part1 = realmSQL.substring(0, idx+6);
    String part2 = realmSQL.substring(idx+6);

    script = new StringBuffer();
    script.append(part1);
    script.append(strACL);
    script.append(part2);
    String scriptStr = script.toString();

    // Values are substituted after splicing, and a quoted value never has a colon followed by a
    // letter, so a later pass cannot rewrite text inserted by an earlier one.
    scriptStr = scriptStr.replaceAll(":REALMCOND", toLiteral(condition));
    scriptStr = scriptStr.replaceAll(":ACLNAME", toLiteral(aclName));
    scriptStr = scriptStr.replaceAll(":OBJNAME", toLiteral(objName));
    scriptStr = scriptStr.replaceAll(":SCHEMA", toLiteral(schemaName));
    scriptStr = scriptStr.replaceAll(":POLICY", toLiteral(policy));

    return scriptStr;
  }
  
  private String getCreateACLPLSQL(List aces, String parentACLName)
  {
    String ACL_ACE = "";
    StringBuffer aceContent = new StringBuffer();
    StringBuffer script = null;
    // counter tracks the position so every entry but the last gets a trailing comma; three entries
    // get comma, comma, newline, and an empty list gives an empty XS$ACE_LIST().
    int counter = 1; int aceCount = aces.size();

    for (Iterator iterator = aces.iterator(); iterator.hasNext();) {
      oracle.olap.app.cubeddl.model.AccessControlEntry ace = (oracle.olap.app.cubeddl.model.AccessControlEntry)iterator.next();
      String privilege = ace.getPrivilege();
      String principal = ace.getPrincipal();
      // The privilege is inserted as written, so it must already be valid PL/SQL inside
      // XS$NAME_LIST; only the principal is quoted.
      ACL_ACE = "XS$ACE_TYPE(privilege_list => XS$NAME_LIST("+privilege+"),granted=>true, principal_name=>"+quote(principal)+", principal_type=> xs_acl.ptype_db)";
      aceContent.append(ACL_ACE);
      if (counter < aceCount) {
        aceContent.append(",\n");
      } else {
        aceContent.append("\n");
      }
      counter ++;
    }

    script = new StringBuffer();
    script.append("--create acl\n");
    script.append("DECLARE\n");
    script.append(" ace_list XS$ACE_LIST;\n n NUMBER;\n");
    script.append("BEGIN\n");
    script.append(" ace_list := XS$ACE_LIST(\n");
    script.append(aceContent.toString());
    script.append(");\n");
    // With a parent, a new ACL inherits from it with inherit_mode 1 and an existing ACL is
    // re-parented; without one, NULL is passed so an existing ACL loses its parent.
    if (parentACLName != null)  {
      script.append(createOrReplaceACL(" xs_acl.create_acl(name => :ACLNAME, ace_list => ace_list, description => :ACLDESC, parent => "+quote(parentACLName)+", inherit_mode => 1);\n", quote(parentACLName)));
    } else {
      script.append(createOrReplaceACL(" xs_acl.create_acl(name => :ACLNAME, ace_list => ace_list, description => :ACLDESC);\n", "NULL"));
    }
    script.append("END;\n");

    return script.toString();
  }
  
  // An ALTER runs the same block: an existing ACL gets its entries and description replaced, and
  // a realm's ACL its parent too (the given parent, NULL to clear it; none for a null parent)
  private static String createOrReplaceACL(String createCall, String parent) {
    // Needs an enclosing block that declares n and ace_list, as both script builders do, and the
    // caller must replace :ACLNAME and :ACLDESC afterwards.
    return " SELECT COUNT(*) INTO n FROM USER_XS_ACLS WHERE NAME = :ACLNAME;\n IF n = 0 THEN\n" + createCall
        + " ELSE\n  xs_acl.remove_aces(:ACLNAME);\n  xs_acl.append_aces(:ACLNAME, ace_list);\n  xs_acl.set_description(:ACLNAME, :ACLDESC);\n"
        + (parent == null ? "" : "  xs_acl.set_parent_acl(:ACLNAME, " + parent + ", 1);\n") + " END IF;\n";
  }

  public String getCreateACLinOLAPSecurityClassPLSQL(oracle.olap.app.cubeddl.model.AccessControlList acl)
  {
    List aces = acl.getACEs();
	String name = acl.getName();
    String description = acl.getDescription();
	
    String ACL_ACE = "";
    StringBuffer aceContent = new StringBuffer();
    StringBuffer script = null;
    int counter = 1; int aceCount = aces.size();
	// The security class name, double-quoted inside a PL/SQL string literal.
	String OLAPPrivileges = "'SYS.\"OlapPrivileges\"'";
	
    for (Iterator iterator = aces.iterator(); iterator.hasNext();) {
      oracle.olap.app.cubeddl.model.AccessControlEntry ace = (oracle.olap.app.cubeddl.model.AccessControlEntry)iterator.next();
      String privilege = ace.getPrivilege();
      String principal = ace.getPrincipal();
      ACL_ACE = "XS$ACE_TYPE(privilege_list => XS$NAME_LIST("+privilege+"),granted=>true, principal_name=>"+quote(principal)+", principal_type=> xs_acl.ptype_db)";
      aceContent.append(ACL_ACE);
      if (counter < aceCount) {
        aceContent.append(",\n");
      } else {
        aceContent.append("\n");
      }
      counter ++;
    }

    script = new StringBuffer();
    script.append("--create acl with OlapPrivileges security class\n");
    script.append("DECLARE\n");
    script.append(" ace_list XS$ACE_LIST;\n n NUMBER;\n");
    script.append("BEGIN\n");
    script.append(" ace_list := XS$ACE_LIST(\n");
    script.append(aceContent.toString());
    script.append(");\n");
	// A null parent leaves an existing ACL's parent as it is.
	script.append(createOrReplaceACL(" xs_acl.create_acl(name => :ACLNAME, ace_list => ace_list, description => :ACLDESC, sec_class => "
	    + OLAPPrivileges + ", inherit_mode => 1);\n", null));
    script.append("END;\n");

	String scriptStr = script.toString();
    // Unlike getCreateACLPLSQL, this builder fills in its own placeholders and returns a script
    // that can run as it is.
    scriptStr = scriptStr.replaceAll(":ACLNAME", toLiteral(name));
    scriptStr = scriptStr.replaceAll(":ACLDESC", toLiteral(description));

    return scriptStr;
  }

  public String executeSQL(Realm realm) throws Exception {
    // An ALTER: the realm of this ACL is taken out of the policy, the script appends it anew
    List<RealmConstraint> removed = new ArrayList<RealmConstraint>();
    // ACL names are compared case-insensitively; each match is removed from the policy and kept so
    // it can be restored.
    for (RealmConstraint rc : ORASUtil.getInstance().getRealmDOs(conn, realm.getPolicy()))
      if (rc.getACLName() != null && rc.getACLName().equalsIgnoreCase(realm.getACLName())) {
        ORASUtil.getInstance().removeRealmConstraints(conn, realm.getPolicy(), realm.getACLName());
        removed.add(rc);
      }
    String scriptStr = getCreateRealmSQL(realm);
    LOG.log(Level.FINEST,scriptStr);
    // Always true, so the script runs on a cloned connection rather than on conn itself.
    boolean useClone = true;
    TransactionWaitCursorManager tmgr = TransactionWaitCursorManager.getInstance();
    SQLException se = null;
    try {
   	 tmgr.showWaitCursor();
    	 DBUtil dbUtil = DBUtil.getInstance(conn);
     if (useClone) {
        dbUtil = DBUtil.getInstance(DatabaseConnection.getInstance().getClonedConnection(conn));
      }
	  
      ExceptionHandler.reset();
      dbUtil.execute(scriptStr);
      // As used here, execute does not throw; errors are read from getLastException and thrown
      // from here.
      se = dbUtil.getLastException();
      if (se != null) {
        throw se;
      }
    } 
 
    catch(Throwable ex1) {
        // Puts each removed realm back into the policy through conn, then rethrows the original
        // failure.
        for (RealmConstraint rc : removed)
          appendRealm(rc.getACLName(), realm.getPolicy(), rc.getRealmCondition());
        throw (Exception)ex1;
    } finally {
  	// Runs on success and on failure alike, so the wait cursor does not stay on.
  	tmgr.showDefaultCursor();
  	tmgr.reset();
    }
    return scriptStr;
  }

  public String executeSQL(oracle.olap.app.cubeddl.model.AccessControlList acl) throws Exception {
    // Follows the same run sequence as the realm variant, without any removal or restore step.
    String scriptStr = getCreateACLinOLAPSecurityClassPLSQL(acl);
    LOG.log(Level.FINEST,scriptStr);
    boolean useClone = true;
    TransactionWaitCursorManager tmgr = TransactionWaitCursorManager.getInstance();
    SQLException se = null;
    try {
   	 tmgr.showWaitCursor();
    	 DBUtil dbUtil = DBUtil.getInstance(conn);
     if (useClone) {
        dbUtil = DBUtil.getInstance(DatabaseConnection.getInstance().getClonedConnection(conn));
      }
	  
      ExceptionHandler.reset();
      dbUtil.execute(scriptStr);
      se = dbUtil.getLastException();
      if (se != null) {
        throw se;
      }
    } 
 
    catch(Throwable ex1) {
        throw (Exception)ex1;
    } finally {
  	tmgr.showDefaultCursor();
  	tmgr.reset();
    }
    return scriptStr;
  }

  /**
   * Joins the abbreviated form of each statement, one per line; a null collection gives an empty
   * string.
   */
  private String getObfuscatedCubeSQL(Collection sqlList) {
    StringBuffer sb = new StringBuffer();
    if (sqlList != null) {
      for (Iterator iterator = sqlList.iterator(); iterator.hasNext(); ) {
        String sql = (String)iterator.next();
        String obfuscatedSQL = getObfuscatedCubeSQL(sql);
        sb.append(obfuscatedSQL).append("\n");
      }
    }
    return sb.toString();
  }
    
  // Abbreviates a leading CREATE REALM / ALTER REALM keyword pair
  private String getObfuscatedCubeSQL(String ddl) {
    String resultSQL = ddl;
    // Example: CREATE REALM R1 becomes CR R1; only a leading match is changed, and any other text
    // is returned as it is.
    if (ddl.startsWith("CREATE REALM ")) {
      resultSQL = ddl.replaceFirst("CREATE REALM ", "CR ");
    }
    if (ddl.startsWith("ALTER REALM ")) {
      resultSQL = ddl.replaceFirst("ALTER REALM ", "AR ");
    }
    return resultSQL;
  }
  
}
