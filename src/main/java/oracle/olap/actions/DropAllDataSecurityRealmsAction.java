/*
 * Drops every data security realm of a dimension or cube chosen under a navigator folder, as one
 * PL/SQL block. launch finds the object name from the folder, builds the policy name and loads the
 * policy with its realms, keeping all of these in fields. It continues to the base launch only
 * when at least one realm exists, and otherwise shows an information message. getOLAPDDL then
 * reads those fields to build a block that removes each realm's ACEs and ACL and then the realms.
 * executeOLAPDDLStatements runs that block as a single callable statement, so launch must run
 * before the DDL is built.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.olap.security.DataSecurityPolicy;
import oracle.olap.security.ORASUtil;
import oracle.olap.security.RealmConstraint;


/**
 * This DDL action drops all existing data security realms for a qualified
 * dimension or cube
 *
 */
public class DropAllDataSecurityRealmsAction extends AbstractOLAPDDLAction {
  private static Logger LOG =
    Logger.getLogger(DropAllDataSecurityRealmsAction.class.getName());

  /** Sql statement queries */
  private static Queries queries;
  /**
   * XML file holding the REMOVE_ACES, DELETE_ACL and REMOVE_REALMS SQL templates.
   */
  private static final String XMLFILE = "datasecurityactionqueries.xml"; //$NON-NLS-1$

  private static final String REMOVE_ACES = "REMOVE_ACES"; //$NON-NLS-1$
  private static final String DELETE_ACL = "DELETE_ACL"; //$NON-NLS-1$
  private static final String REMOVE_REALMS = "REMOVE_REALMS"; //$NON-NLS-1$

  /**
   * policyName, objName, orasUtil and dsp are set in launch and read later by the message methods
   * and getOLAPDDL.
   */
  private String policyName;
  private String objName;
  private ORASUtil orasUtil;
  private DataSecurityPolicy dsp;

  @Override
  public void launch() {
    DBObject dbo = getDBObject();
    ObjectFolder folder = (ObjectFolder)getContext().getElement();
    Connection conn = ((OracleDatabaseImpl)dbo.getDatabase()).getConnection();

    orasUtil = ORASUtil.getInstance();
    Object dimensionName = folder.getProperty("DIMENSION_NAME");
    // String.valueOf turns a missing property into the text "null", which is then replaced by the
    // cube name below.
    objName = String.valueOf(dimensionName);
    if (dimensionName == null)
      objName = String.valueOf((Object)folder.getProperty("CUBE_NAME"));

    // The policy may not exist, in which case dsp is null and the empty-realm message is shown.
    policyName = orasUtil.createDSPName(objName);
    dsp = orasUtil.getDSPDO(conn, policyName);
    List<RealmConstraint> realmCons = null;
    if (dsp != null) {
        realmCons = dsp.getRealmDOs();
    }

    // The confirmation and drop flow starts only when there is at least one realm to drop.
    if (realmCons != null && realmCons.size() > 0) {
        super.launch();
    }
    else {
        //Show warning message
        String title =
        OLAPArb.format("ALLREALMS_DROP_DLG_TITLE",
                       objName);
        String message = OLAPArb.format("ALLREALMS_NOT_EXIST_MSG",
                                        objName);
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message, title,
                                             JOptionPane.INFORMATION_MESSAGE);
    }
  }

  /**
   * The message methods use the objName field from launch rather than their parameter.
   */
  protected String getConfirmMessage(String objectName) {
    return OLAPArb.format("ALLREALMS_DROP_CONFIRMATION_MSG",
                          objName);
  }

  protected String getConfirmTitle(String objectName) {
    return OLAPArb.format("ALLREALMS_DROP_DLG_TITLE",
                          objName);
  }

  protected String getProgressMessage(String objectName) {
    return OLAPArb.format("ALLREALMS_DROP_PROGRESS_TITLE",
                          objName);
  }

  protected String getSuccessMessage(String objectName) {
    return OLAPArb.format("ALLREALMS_DROP_SUCCESS_MSG",
                          objName);
  }

  protected String getErrorTitle(String objectName) {
    return OLAPArb.format("ALLREALMS_DROP_ERROR_TITLE",
                          objName);
  }

  protected boolean isRemoveNodeRequired() {
    return false;
  }

  /**
   * Runs the single PL/SQL block as one callable statement; SQL errors are logged at SEVERE and
   * rethrown, and the statement is closed either way.
   */
  @Override
  protected void executeOLAPDDLStatements() throws Exception {
    Connection conn =
        ((OracleDatabaseImpl)getDBObject().getDatabase()).getConnection();

    OracleCallableStatement cstmt = null;
    cstmt = (OracleCallableStatement)conn.prepareCall(getOLAPDDLStatements());
    try {
      cstmt.execute();
    } catch (SQLException sqle) {
      LOG.log(Level.SEVERE, sqle.getLocalizedMessage(), sqle);
      throw sqle;
    } finally {
      if (cstmt != null) {
        cstmt.close();
      }
    }
  }

  /**
   * Only the first collected statement is used; getOLAPDDL returns exactly one block, so nothing
   * is dropped here. An empty collection yields an empty string.
   */
  protected String getOLAPDDLStatements() throws Exception {
    String olapDDL = ""; //$NON-NLS-1$
    Collection<String> cols = getOLAPDDL(getDBObject());
    if (cols != null && !cols.isEmpty()) {
      String[] statements = cols.toArray(new String[cols.size()]);
      olapDDL = statements[0];
    }
    return olapDDL;
  }

  /**
   * Each template is filled with String.format; e.g. realms with ACLs A1 and A2 give BEGIN,
   * remove-ACEs(A1), delete-ACL(A1), remove-ACEs(A2), delete-ACL(A2), remove-realms(policy), END;.
   * Uses dsp from launch.
   */
  @Override
  protected Collection<String> getOLAPDDL(DBObject dbObject) {
    String deleteAce = getQuery(REMOVE_ACES);
    String deleteAcl = getQuery(DELETE_ACL);
    String deleteRealm = getQuery(REMOVE_REALMS);

    StringBuffer stmt = new StringBuffer();
    Collection<String> olapDDL = new ArrayList<String>();
    orasUtil = ORASUtil.getInstance();

    stmt.append("BEGIN\n");
    List<RealmConstraint> rcons = dsp.getRealmDOs();
    for (RealmConstraint rcon : rcons) {
      String aclName = rcon.getACLName();
      stmt.append(String.format(deleteAce, aclName));
      stmt.append("\n");
      stmt.append(String.format(deleteAcl, aclName));
      stmt.append("\n");
    }
    stmt.append(String.format(deleteRealm, policyName));
    stmt.append("\n");
    stmt.append("END;");
    stmt.append("\n");
    olapDDL.add(stmt.toString());
    return olapDDL;
  }

  /**
   * Loads the XML query file on first use; after that the static cache is read.
   */
  private String getQuery(String key) {
    if (queries == null) {
      String d;
      try {
        d = JavaXMLBind.LoadDocument(getClass(), XMLFILE);
        JavaXMLBind.BindToJavaStr(d, "oracle.olap.app.table", this); //$NON-NLS-1$
      } catch (Exception e) {
      }
    }
    return queries.getSQL(key);
  }

  public void addQueries(Queries q) {
    queries = q;
  }
}
