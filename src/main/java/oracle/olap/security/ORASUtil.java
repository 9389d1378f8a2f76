package oracle.olap.security;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.RaptorVersionTracker;
import oracle.jdbc.pool.OracleDataSource;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Version;
import oracle.olap.app.table.Queries;
import oracle.olap.security.jpubgen12101.Xdbms_xds;
import oracle.olap.security.jpubgen12101.XsAceList;
import oracle.olap.security.jpubgen12101.XsAceType;
import oracle.olap.security.jpubgen12101.Xs_acl;
import oracle.olap.security.jpubgen12101.Xs_data_security;
import oracle.olap.security.jpubgen12102.XsNameList;
import oracle.olap.security.jpubgen12102.XsRealmConstraintList;
import oracle.olap.security.jpubgen12102.XsRealmConstraintType;
import oracle.olap.security.jpubgen12102.Xs_data_security12102;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.sql.TIMESTAMP;

public class ORASUtil {
    /**
     * Logger used for query-loading warnings and for the SEVERE entries written by
     * _reportException.
     */
    private Logger LOG = Logger.getLogger(ORASUtil.class.getName());
    /**
     * Owner of the security class that getACLDOsInDataSecurityRolesClass binds as SEC_CLASS_OWNER.
     */
    private final String dataSecurityRoleClassOwner = "SYS";
    /**
     * Mixed-case security class name, bound as SEC_CLASS and returned by getSecurityClassName;
     * createACLInDataSecurityRolesClass writes the same name in quoted form.
     */
    private final String dataSecurityRoleClassName = "OlapPrivileges";
    /**
     * Lazily created by getInstance, so every caller shares one object.
     */
    private static ORASUtil INSTANCE = null;
    private static final String XMLFILE = "orasqueries.xml";
    private final String GET_DATA_SECURITY_POLICY = "get_data_security_policy";
    private final String GET_REALMS = "get_realms";
    private final String GET_ACLS_IN_DATA_SECURITY_CLASS = "get_acls_in_data_security_class";
    private final String GET_ACLS_WITH_PARENT = "get_acls_with_parent";
    private final String GET_ACL = "get_acl";
    private final String GET_ACES = "get_aces";
    private final String GET_ENABLED_POLICY = "get_enabled_policy";
    /**
     * Appended by createDSPName and stripped by getObjectNameFromPolicyName, so the two calls
     * round-trip an object name.
     */
    private final String POLICY_NAME_SUFFIX = "_XS_POLICY";


    /**
     * Static, so one loaded query set serves every caller and _getQuery parses the XML only while
     * this is still null.
     */
    private static Queries queries;

    private ORASUtil() {}

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static ORASUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ORASUtil();
        }
        return INSTANCE;
   }

    /**
     * Looks up the SQL text for a query ID such as GET_REALMS, loading orasqueries.xml first if no
     * query set is held yet.
     */
    private String _getQuery(String ID) {
        if (queries == null) {
            try {
                // The XML is bound against this instance as the target object, and the result is
                // then read from the static queries field that addQueries sets.
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE), "oracle.olap.app.table", this);
            }
            catch (Exception e) {
                // A failure to load or bind is logged at WARNING and is not rethrown.
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }            
        }
        return queries.getSQL(ID);
    }    
    
    /**
     * Replaces the shared query set that every later _getQuery call reads.
     */
    public void addQueries(Queries xmlqueries) {
        queries = xmlqueries;
    }
    
    // put a breakpoint here to debug

    
    private void _debugger(String m) {
        // Does nothing, so a breakpoint can be placed here; _readRealmDOs calls it for rows that
        // have no ACL.
        int foo = 0;
    }
    
    // A row value is the column's JDBC value or its text
    private static Timestamp sqlTimestamp(Object value) {
        // Null and Timestamp values pass through unchanged; any other value is converted from its
        // toString text, which Timestamp.valueOf needs in the yyyy-[m]m-[d]d hh:mm:ss[.f...] form.
        return value == null || value instanceof Timestamp ? (Timestamp) value : Timestamp.valueOf(value.toString());
    }

    private static TIMESTAMP timestamp(Object value) {
        // Turns a row value into an oracle.sql.TIMESTAMP: null and existing TIMESTAMP values pass
        // through, and anything else goes through sqlTimestamp first.
        return value == null || value instanceof TIMESTAMP ? (TIMESTAMP) value : new TIMESTAMP(sqlTimestamp(value));
    }

    /**
     * Shared error path for the catch blocks: it shows the exception in an OLAPErrorDisplay dialog
     * and logs it at SEVERE.
     */
    private void _reportException(String m, Exception e) {
        e.fillInStackTrace();
        OLAPErrorDisplay erd = new OLAPErrorDisplay();
        erd.show(e);    // Opens an Exception Dialog
        LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
    }

    /**
     * Returns null when no row matches or the query fails; otherwise it returns a policy built
     * from the row, with its realm constraints attached.
     */
    public DataSecurityPolicy getDSPDO(Connection conn, String policyName) {
        String m = "ORASUtil.getDSPDO";
        String sql = _getQuery(GET_DATA_SECURITY_POLICY);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        DataSecurityPolicy dspdo = null;
        List<RealmConstraint> realms = new ArrayList<RealmConstraint>();
        Map params = new HashMap();
        // Upper-cased because the bind is compared as given, so a lower-case name such as
        // channel_xs_policy is looked up as CHANNEL_XS_POLICY.
        params.put("POLICY_NAME", policyName.toUpperCase());
        try {
            dbResults = dbUtil.executeReturnList(sql, params);
            // DBUtil records a query failure instead of throwing it, so the last exception is
            // checked and rethrown to reach the catch block; every query in this class follows
            // this pattern.
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : dbResults) {
                // Realms are read for each policy row; if several rows came back, the policy from
                // the last one is returned.
                realms = getRealmDOs(conn, policyName);
                dspdo = new DataSecurityPolicy((String)row.get("NAME"), 
                                               timestamp(row.get("CREATE_TIME")), 
                                               timestamp(row.get("MODIFY_TIME")), 
                                               (String)row.get("DESCRIPTION"),
                                               realms);
            }
        } catch (SQLException e) {
            _reportException(m, e);
        }
        return dspdo;
    }
    
    /**
     * Returns an empty list instead of throwing when the read fails, after reporting the error.
     */
    public List<RealmConstraint> getRealmDOs(Connection conn, String policyName) {
        try {
            return _readRealmDOs(conn, policyName);
        } catch (SQLException e) {
            _reportException("ORASUtil.getRealmDOs", e);
            return new ArrayList<RealmConstraint>();
        }
    }

    // Throws a failed read, so that removeRealmConstraints does not remove realms it cannot re-append
    private List<RealmConstraint> _readRealmDOs(Connection conn, String policyName) throws SQLException {
        String m = "ORASUtil.getRealmDOs";
        String sql = _getQuery(GET_REALMS);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        RealmConstraint constraint = new RealmConstraint();
        List<RealmConstraint> constraints = new ArrayList<RealmConstraint>();
        AccessControlList acl_obj = new AccessControlList();
        Map params = new HashMap();
        params.put("POLICY_NAME", policyName.toUpperCase());
        // Runs outside any try block, so a failed query reaches the caller as a SQLException.
        dbResults = dbUtil.executeReturnList(sql, params);
        SQLException ex = dbUtil.getLastException();
        if (ex != null) {
            throw ex;
        }
        for (Map row : dbResults) {
            String acl_str = (String)row.get("ACL");
            // Realms without an ACL are left out of the result.
            if (acl_str == null) {
                _debugger(m);
                continue;   // No ACL
            }
            else {
                // Loads the full ACL, including its parent chain and entries, for each realm.
                acl_obj = getACLDO(conn,acl_str);
            }
            // REALM_ORDER may arrive as a BigDecimal or as text, so it is parsed from its string
            // form; a value of 3 gives realm_order 3, and any fraction is dropped by intValue.
            BigDecimal bd = new BigDecimal(String.valueOf(row.get("REALM_ORDER")));
            int realm_order = bd.intValue();
            constraint = new RealmConstraint((String)row.get("POLICY"),
                                             realm_order,
                                             (String)row.get("REALM_TYPE"),
                                             (String)row.get("STATIC"),
                                             (String)row.get("REALM"),
                                             (String)row.get("ACL"),
                                             (String)row.get("ACL_OWNER"),
                                             (String)row.get("PARENT_OBJECT"),
                                             (String)row.get("PARENT_SCHEMA"),
                                             acl_obj);
            constraints.add(constraint);
        }
        return constraints;
    }

    /**
     * Lists the ACLs that belong to the OlapPrivileges security class owned by SYS, each fully
     * loaded through getACLDO.
     */
    public List<AccessControlList> getACLDOsInDataSecurityRolesClass(Connection conn) {
        String m = "ORASUtil.getACLDOsIndataSecurityRolesClass";
        String sql = _getQuery(GET_ACLS_IN_DATA_SECURITY_CLASS);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        // This should be in properties
        String secClass = dataSecurityRoleClassName;
        String secClassOwner = dataSecurityRoleClassOwner;
        List<AccessControlList> acls = new ArrayList<AccessControlList>();
        AccessControlList acl_obj = new AccessControlList();
        Map params = new HashMap();
        params.put("SEC_CLASS", secClass);
        params.put("SEC_CLASS_OWNER", secClassOwner);
        try {
            dbResults = dbUtil.executeReturnList(sql, params);
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : dbResults) {
                String aclName = (String)row.get("NAME");
                // Names starting with /xds/ in any case are skipped; the length check comes first
                // so names under 5 characters, such as ACL1, are kept without calling substring.
                if (aclName.length() < 5 || 
                    !aclName.substring(0,5).equalsIgnoreCase("/xds/")) {
                    acl_obj = getACLDO(conn,aclName);
                    acls.add(acl_obj);
                } 
            }
        } catch (SQLException e) {
            _reportException(m, e);
        }
        return acls;
    }
    
    /**
     * Returns every ACL whose parent is parentAclName, each loaded fully; an empty list means no
     * children or a failed query.
     */
    public List<AccessControlList> getACLDOsWithParent(Connection conn, String parentAclName) {
        String m = "ORASUtil.getACLDOsWithParent";
        String sql = _getQuery(GET_ACLS_WITH_PARENT);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        List<AccessControlList> acls = new ArrayList<AccessControlList>();
        AccessControlList acl_obj = new AccessControlList();
        Map params = new HashMap();
        params.put("PARENT_ACL_NAME", parentAclName);
        try {
            dbResults = dbUtil.executeReturnList(sql, params);
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : dbResults) {
                acl_obj = getACLDO(conn,(String)row.get("NAME"));
                acls.add(acl_obj);
            }
        } catch (SQLException e) {
            _reportException(m, e);
        }
        return acls;
    }

    /**
     * Builds an ACL from its row and loads its parent ACL recursively through PARENT_ACL; the
     * recursion ends when a row has a null parent, because a null name skips the query.
     */
    public AccessControlList getACLDO(Connection conn, String aclName) {
        String m = "ORASUtil.getACLDO";
        String sql = _getQuery(GET_ACL);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        AccessControlList acl = new AccessControlList();
        AccessControlList parentacl = new AccessControlList();
        List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
        Map params;
        try {
            // A null name returns the empty AccessControlList created above, which is what a root
            // ACL gets as its parent.
            if (aclName != null) {
                params = new HashMap();
                params.put("ACL_NAME", aclName);
                dbResults = dbUtil.executeReturnList(sql, params);
                SQLException ex = dbUtil.getLastException();
                if (ex != null) {
                    throw ex;
                }
                for (Map row : dbResults) {
                    parentacl = getACLDO(conn,(String)row.get("PARENT_ACL"));
                    String actualName = (String)row.get("NAME");
                        // Entries are loaded with the name the caller passed, not with the NAME
                        // column of the row.
                        aces = getACEDOs(conn,aclName);
                        acl = new AccessControlList((String)row.get("NAME"),
                                                    (String)row.get("SECURITY_CLASS"),
                                                    (String)row.get("SECURITY_CLASS_OWNER"),
                                                    (String)row.get("PARENT_ACL"),
                                                    (String)row.get("PARENT_ACL_OWNER"),
                                                    (String)row.get("INHERITANCE_TYPE"),
                                                    (String)row.get("DESCRIPTION"),
                                                    parentacl, aces);
                } 
            }
        } catch (SQLException e) {
            // On failure the caller gets either the empty ACL or the one built from the last
            // complete row.
            _reportException(m, e);
        }
        return acl;
    }

    /**
     * Loads the entries of one ACL, one AccessControlEntry per row; a failed query reports the
     * error and returns the entries read so far, which is none.
     */
    public List<AccessControlEntry> getACEDOs(Connection conn, String aclName) {
        String m = "ORASUtil.getACEDOs";
        String sql = _getQuery(GET_ACES);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
        AccessControlEntry ace = new AccessControlEntry();
        Map params = new HashMap();
        params.put("ACL_NAME", aclName);       
        try {
            dbResults = dbUtil.executeReturnList(sql, params);
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : dbResults) {
                String principal = (String)row.get("PRINCIPAL");
                String principalType = (String)row.get("PRINCIPAL_TYPE");
                BigDecimal bd = new BigDecimal(String.valueOf(row.get("ACE_ORDER")));
                // ACE_ORDER, a NUMBER (its JDBC value or its text), is narrowed to int.
                int ace_order = bd.intValue();
                
                ace = new AccessControlEntry((String)row.get("ACL"),
                                             ace_order,
                                             sqlTimestamp(row.get("START_DATE")),
                                             sqlTimestamp(row.get("END_DATE")),
                                             (String)row.get("GRANT_TYPE"),
                                             (String)row.get("INVERTED_PRINCIPAL"),
                                             principal,
                                             principalType,
                                             (String)row.get("PRIVILEGE"),
                                             (String)row.get("SECURITY_CLASS"),
                                             (String)row.get("SECURITY_CLASS_OWNER"));
                aces.add(ace);
            }
        } catch (SQLException e) {
            _reportException(m,e);
        }
        return aces;
    }
    
    /**
     * Generates an anonymous PL/SQL block that builds an XS$ACE_LIST from the ACL's entries and
     * calls xs_acl.create_acl; the :ACLNAME and :ACLDESC binds are left for the caller to supply.
     */
    public String getCreateACLPLSQL(AccessControlList acldo) {
        StringBuffer sbf = new StringBuffer();
        AccessControlEntry[] aces = acldo.getAces();
        int ix = 1;
        int ix_max = aces.length;
        // Each entry is written as granted with principal type ptype_db, whatever grant flag or
        // principal type it holds.
        for (AccessControlEntry ace : aces) {
            String privName = ace.getPrivilege();
            String principal = ace.getPrincipal();
            sbf.append("XS$ACE_TYPE(privilege_list => XS$NAME_LIST('");
            // single quotes are doubled so the names stay inside the PL/SQL literals
            sbf.append(privName == null ? null : privName.replace("'", "''"));
            sbf.append("'),granted=>true, principal_name=>'");
            sbf.append(principal == null ? null : principal.replace("'", "''"));
            sbf.append("', principal_type=> xs_acl.ptype_db)");
            // Every entry but the last is followed by a comma, so two entries give one line ending
            // ",\n" and one ending "\n"; with no entries the list constructor is empty.
            if (ix < ix_max) {
                sbf.append(",\n");
            } else {
                sbf.append("\n");
            }
            ix++;
        }
        StringBuffer plsqlbf = new StringBuffer();
        plsqlbf.append("DECLARE\n");
        plsqlbf.append(" ace_list XS$ACE_LIST;\n");
        plsqlbf.append("BEGIN\n");
        plsqlbf.append(" ace_list := XS$ACE_LIST(\n");
        plsqlbf.append(sbf.toString());
        plsqlbf.append(");\n");
        plsqlbf.append(" xs_acl.create_acl(name => :ACLNAME, ace_list => ace_list, description => :ACLDESC);\n");
        plsqlbf.append("END;\n");
        return plsqlbf.toString();
    }
    
    public void appendRealmConstraints(Connection conn, String policyName, String realm, List<String> aclNames) throws SQLException {
        if (_isDBVersion12102OrHigher(conn)) {
            // Only the first name in aclNames reaches the constraint on either branch, because
            // both constraint builders keep element 0 alone.
            String[] arr = aclNames.toArray(new String[aclNames.size()]);
            XsNameList aclList = new XsNameList(arr);
            String aclRealm = realm;
            XsRealmConstraintType rct = _createRealmConstraintType12102(conn, aclRealm, aclList);
            Xs_data_security12102 xsDataSec = new Xs_data_security12102(conn);
            xsDataSec.appendRealmConstraints(policyName, rct);
        } else {
            String[] arr = aclNames.toArray(new String[aclNames.size()]);
            oracle.olap.security.jpubgen12101.XsNameList aclList = new oracle.olap.security.jpubgen12101.XsNameList(arr);
            String aclRealm = realm;
            oracle.olap.security.jpubgen12101.XsRealmConstraintType rct = _createRealmConstraintType(conn, aclRealm, aclList);
            Xs_data_security xsDataSec = new Xs_data_security(conn);
            xsDataSec.appendRealmConstraints(policyName, rct);
        }
    }

    /**
     * True only for versions strictly above 12.1.0.1.0 as Version orders them: 12.1.0.2.0 gives
     * true, while 12.1.0.1.0 and 11.2.0.4.0 give false.
     */
    private boolean _isDBVersion12102OrHigher(Connection conn) {
        // get version
        boolean result = false;
        DBUtil dbUtil = DBUtil.getInstance(conn);
        // The version comes from RaptorVersionTracker for this connection, in canonical dotted
        // form.
        String db_version_string = RaptorVersionTracker.getDbVersion(conn).toCanonicalString();
        if ((new Version(db_version_string)).compareTo(new Version("12.1.0.1.0")) > 0) {
            result = true;
        }
        return result;
    }

    private oracle.olap.security.jpubgen12101.XsRealmConstraintType _createRealmConstraintType(Connection conn, String realmCondition, oracle.olap.security.jpubgen12101.XsNameList aclList) throws SQLException {
        BigDecimal bd;
        bd = null;
        bd = new BigDecimal(1);     // ACL Type
        oracle.olap.security.jpubgen12101.XsRealmConstraintType realmConstraintType = new oracle.olap.security.jpubgen12101.XsRealmConstraintType(conn);
        realmConstraintType.setRealmType(bd);
        realmConstraintType.setRealm(realmCondition);
        realmConstraintType.setAclList(_quoteNameInNameList(aclList));
        return realmConstraintType;
    }
    
    private XsRealmConstraintType _createRealmConstraintType12102(Connection conn, String realmCondition, XsNameList aclList) throws SQLException {
        BigDecimal bd;
        bd = null;
        bd = new BigDecimal(1);     // ACL Type
        XsRealmConstraintType realmConstraintType = new XsRealmConstraintType(conn);
        realmConstraintType.setRealmType(bd);
        realmConstraintType.setRealm(realmCondition);
        // Any names after the first are dropped; for ["/xds/a", "B"] the list becomes
        // ["\"/xds/a\""].
        String aclName = aclList.getArray()[0];
        aclName = _quoteName(aclName);
        String[] arr = new String[1];
        List<String> nameList = new ArrayList<String>();  // Only one entry in list for this version
        nameList.add(aclName);  
        aclList = new XsNameList(nameList.toArray(arr));
        realmConstraintType.setAclList(aclList);
        return realmConstraintType;
    }
    
    /**
     * Removes the realm constraint that uses aclName from a policy by clearing all constraints and
     * re-appending the others.
     */
    public void removeRealmConstraints (Connection conn, String policyName, String aclName) throws SQLException {
        boolean is12102orHigher = false;
        is12102orHigher = _isDBVersion12102OrHigher(conn);
        List<RealmConstraint> realmconstraints = null;  
        Xs_data_security xsDataSec = null;
        Xs_data_security12102 xsDataSec102 = null;
        // The realms are captured before the remove call, because afterwards the policy has no
        // constraints left to read back.
        realmconstraints = _readRealmDOs(conn, policyName);
        // Remove all realm constraints
        if (is12102orHigher) {
            xsDataSec102 = new Xs_data_security12102(conn);
            xsDataSec102.removeRealmConstraints(policyName);
        } else {
            xsDataSec = new Xs_data_security(conn);
            xsDataSec.removeRealmConstraints(policyName);
        }
      // Add other ACLs to list
        for (RealmConstraint realmconstraint : realmconstraints) {
            // ACL names are compared ignoring case; each remaining constraint is re-appended in
            // list order as a single-ACL constraint, so their relative order is kept.
            if (!realmconstraint.getACLName().equalsIgnoreCase(aclName)) {
               if (is12102orHigher) {
                    // Create same realm in order
                    String[] new_acl_array = new String[1];;
                    new_acl_array[0] = realmconstraint.getACLName();
                    XsNameList new_acl_list = new XsNameList(new_acl_array);
                    XsRealmConstraintType rc = _createRealmConstraintType12102(conn, 
                        realmconstraint.getRealmCondition(),new_acl_list);
                    XsRealmConstraintType[] rcArray = {rc};
                    // append the realm constraint
                    xsDataSec102.appendRealmConstraints(policyName, new XsRealmConstraintList(rcArray));
               } else {
                   String[] new_acl_array = new String[1];;
                   new_acl_array[0] = realmconstraint.getACLName();
                   oracle.olap.security.jpubgen12101.XsNameList new_acl_list = new oracle.olap.security.jpubgen12101.XsNameList(new_acl_array);
                   oracle.olap.security.jpubgen12101.XsRealmConstraintType rc = _createRealmConstraintType(conn, realmconstraint.getRealmCondition(), new_acl_list);
                   oracle.olap.security.jpubgen12101.XsRealmConstraintType[] rcArray = {rc};
                   // append the realm constraint
                   xsDataSec.appendRealmConstraints(policyName, new oracle.olap.security.jpubgen12101.XsRealmConstraintList(rcArray));
               }
           }
       }
    }
    
    public void createDSP(Connection conn, String dspName, oracle.olap.security.jpubgen12101.XsRealmConstraintList realmContraints, String description) throws SQLException {
        Xs_data_security xsData = new Xs_data_security(conn);
        xsData.createPolicy(dspName, realmContraints, null, description);
    }
    
    /**
     * Deletes each realm's ACL, first emptying its entries, then clears the realm constraints and
     * deletes the policy with mode 2.
     */
    public void deleteDSP(Connection conn, String dspName) throws SQLException {
        int mode = 2;
        List<RealmConstraint> realms = new ArrayList<RealmConstraint>();
        try {
            Xs_data_security xsData = new Xs_data_security(conn);
            // getRealmDOs reports a read failure and returns an empty list, so the ACL loop is
            // then skipped and the policy calls still run.
            realms = getRealmDOs(conn, dspName);
            for (RealmConstraint realm : realms) {
                String aclName = realm.getACLName();
                Xs_acl xsAcl = new Xs_acl(conn);
                // The name is quoted here, while deleteACL takes the raw name and quotes it
                // itself.
                xsAcl.removeAces(_quoteName(aclName));
                deleteACL(conn, aclName);
            }
            xsData.removeRealmConstraints(dspName);
            xsData.deletePolicy(dspName, mode);
        } catch (SQLException e) {
            // A SQLException with vendor error code 46215 is swallowed; any other code is rethrown
            // to the caller.
            if (e.getErrorCode() != 46215) {                
                throw e;
            }
        }
    }

    /**
     * Returns the POLICY_NAME of the last row the enabled-policy query returns for the upper-cased
     * owner and object, or null when there is none or the query fails.
     */
    private String _getEnableOLAPDSPName(Connection conn, String olapObjOwner, String olapObjName) {
        String m = "ORASUtil.getEnableOLAPDSPName";
        String result = null;
        
        int enabled = 1;
        String sql = _getQuery(GET_ENABLED_POLICY);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> list = null;
        Map params = new HashMap();
        
       
        params.put("SCHEMA", olapObjOwner.toUpperCase());
        params.put("OBJECT_NAME", olapObjName.toUpperCase());
        // Bound as the integer 1, the flag value for an enabled policy.
        params.put("ENABLE_FLAG", enabled);
        try {
            list = dbUtil.executeReturnList(sql, params);
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : list) {
                result = (String)row.get("POLICY_NAME");
            }
        } catch (SQLException e) {
            _reportException(m,e);
        }
        return result;
    }
    
    /**
     * Enables dspName on the given OLAP object through Xdbms_xds, passing true as its last
     * argument.
     */
    public void enableOLAPDSP(Connection conn, String dspName, String olapObjOwner, String olapObjName) throws SQLException {
        Xdbms_xds xdbms_xds = new Xdbms_xds(conn);
        xdbms_xds.enableOlapPolicy(olapObjOwner,olapObjName,dspName,true);
        
    }
    
    /**
     * Disables whatever policy is enabled on the given OLAP object; main calls this before
     * dropOLAPPDSP.
     */
    public void disableOLAPDSP(Connection conn, String olapObjOwner, String olapObjName) throws SQLException {
        Xdbms_xds xdbms_xds = new Xdbms_xds(conn);
        xdbms_xds.disableOlapPolicy(olapObjOwner, olapObjName);
    }

    /**
     * Queries SYS.XS$OLAP_POLICY directly and returns true if any row for the upper-cased owner
     * and object has ENABLE equal to 1; no row, or a failed query, gives false.
     */
    public boolean isOLAPDSPEnabled(Connection conn, String olapObjOwner, String olapObjName) {
        String m = "ORASUtil.isOLAPDSPEnabled";
        DBUtil dbUtil = DBUtil.getInstance(conn);
        List<Map> dbResults = null;
        boolean enabled = false;
        Map params = new HashMap();
        params.put("SCHEMA", olapObjOwner.toUpperCase());
        params.put("OBJECT_NAME", olapObjName.toUpperCase());
        String sql = "SELECT SCHEMA_NAME, LOGICAL_NAME, POLICY_NAME, ENABLE FROM SYS.XS$OLAP_POLICY WHERE SCHEMA_NAME = :SCHEMA AND LOGICAL_NAME = :OBJECT_NAME";
        try {
            dbResults = dbUtil.executeReturnList(sql, params);
            SQLException ex = dbUtil.getLastException();
            if (ex != null) {
                throw ex;
            }
            for (Map row : dbResults) {
                // Unlike the order columns elsewhere, ENABLE is cast straight to BigDecimal
                // instead of being parsed from text.
                BigDecimal bd = (BigDecimal)(row.get("ENABLE"));
                int en = bd.intValue();
                if (en == 1) { // enable
                    enabled = true;
                }
            } 
        } catch (SQLException e) {
            _reportException(m, e);
        }
        return enabled;
    }
    
    /**
     * Drops the OLAP policy binding for the object through Xdbms_xds.
     */
    public void dropOLAPPDSP(Connection conn, String olapObjOwner, String olapObjName) throws SQLException {
        Xdbms_xds xdbms_xds = new Xdbms_xds(conn);
        xdbms_xds.dropOlapPolicy(olapObjOwner, olapObjName);
    }

    private XsAceType _createACEType(oracle.olap.security.jpubgen12101.XsNameList privs, String principal, boolean grant) throws SQLException {
        BigDecimal granted = new BigDecimal(0);
        if (grant) {
            granted = new BigDecimal(1);
        } 
        BigDecimal inverted = new BigDecimal(0);
        BigDecimal principalType = new BigDecimal(2);
        XsAceType ace = new XsAceType();
        ace = new XsAceType(privs, granted, inverted, principal, principalType, null, null);
        return ace;
    }
    
    /**
     * Creates an ACL with inheritance type 1; the ACL name and parent name are quoted when they
     * begin with a slash, and the security class is passed as given.
     */
    private void _createACL(Connection conn, String aclName, String description, 
                            XsAceList aces, String secClass, String parentACL) throws SQLException {
        Integer inheritType = 1;
        Xs_acl xsAcl = new Xs_acl(conn);        
        xsAcl.createAcl(_quoteName(aclName),aces,secClass,_quoteName(parentACL),inheritType,description);
    }
    
    /**
     * Only entries whose user type is User or Role, in any case, become ACEs; other entries are
     * skipped, and the ACL is created with no security class and no parent.
     */
    public void createACL(Connection conn, String aclName, String description,
                          List<AccessControlEntryPrivileges> acePrivs) throws SQLException {
        int len;
        String[] arr = null;
        XsAceType ace = null;
        List<XsAceType> aceList = new ArrayList<XsAceType>();
        for (AccessControlEntryPrivileges acePriv : acePrivs) {
            String userType = acePriv.getUserType();
            if (userType.equalsIgnoreCase("User") ||
                userType.equalsIgnoreCase("Role")) {
                List<String> aclList = acePriv.getAccessPrivs();
                String user = acePriv.getUser();
                boolean grant = acePriv.isGranted();
                len = aclList.size();
                arr = new String[len];
                // Copies the privilege names into the string array that the name-list wrapper
                // takes.
                oracle.olap.security.jpubgen12101.XsNameList privs = new oracle.olap.security.jpubgen12101.XsNameList(aclList.toArray(arr));            
                ace = null;
                ace = _createACEType(privs, user, grant);
                aceList.add(ace);
            }
        }
        len = aceList.size();
        XsAceType[] aceArray = new XsAceType[len];
        aceArray = aceList.toArray(aceArray);
        _createACL(conn,aclName,description,new XsAceList(aceArray));
    }
    
    /**
     * Overload for an ACL with no security class and no parent.
     */
    private void _createACL(Connection conn, String aclName, 
                            String description, XsAceList aceList ) throws SQLException {
        String secClass = null;
        String parentACL = null;
        _createACL(conn,aclName,description,aceList,secClass,parentACL);
    }
    
    /**
     * Turns every entry into an ACE, whatever its user type, and creates the ACL in the
     * OlapPrivileges security class owned by SYS.
     */
    public void createACLInDataSecurityRolesClass(Connection conn, String aclName, 
                                        String description,
                                        List<AccessControlEntryPrivileges> acls) throws SQLException {
        int len;
        String[] arr = null;
        List<XsAceType> aceList = new ArrayList<XsAceType>();
        for (AccessControlEntryPrivileges acl : acls) {
            List<String> aclList = acl.getAccessPrivs();
            len = aclList.size();
            arr = new String[len];
            oracle.olap.security.jpubgen12101.XsNameList privs = new oracle.olap.security.jpubgen12101.XsNameList(aclList.toArray(arr));
            String user = acl.getUser();
            String userType = acl.getUserType();
            boolean grant = acl.isGranted();
            XsAceType ace = null;
            ace = _createACEType(privs, user, grant);
            aceList.add(ace);
        }
        len = aceList.size();
        XsAceType[] aceArray = new XsAceType[len];
        aceArray = aceList.toArray(aceArray);
        // The double quotes keep the mixed-case class name as written, since unquoted identifiers
        // are upper-cased by the database.
        String secClass = "SYS.\"OlapPrivileges\"";
        String parentACL = null;
        _createACL(conn,aclName,description,new XsAceList(aceArray),secClass,parentACL);
    }
    
    /**
     * Replaces the ACL's description; the name is quoted when it starts with a slash.
     */
    private void _setACLDescription(Connection conn, String aclName, String description) throws SQLException {
        Xs_acl xsAcl = new Xs_acl(conn);
        xsAcl.setDescription(_quoteName(aclName), description);
    }
    
    /**
     * Makes parentACLName the parent of aclName, passing inheritance value 1, the same value
     * _createACL uses.
     */
    public void setACLParent(Connection conn, String aclName, String parentACLName) throws SQLException {
        Xs_acl xsAcl = new Xs_acl(conn);
        xsAcl.setParentAcl(_quoteName(aclName), _quoteName(parentACLName), 1);
    }
    
    /**
     * Removes every entry from the ACL before a new set is appended.
     */
    private void _removeACEs(Connection conn, String aclName) throws SQLException {
        Xs_acl xsAcl = new Xs_acl(conn);
        xsAcl.removeAces(_quoteName(aclName));
    }
    
    /**
     * Replaces an ACL's entries: it sets the description, removes all entries, then appends one
     * ACE per AccessControlEntryPrivileges in list order.
     */
    public void appendACEs(Connection conn, String aclName, String description, List<AccessControlEntryPrivileges> acePrivs) throws SQLException {
        _setACLDescription(conn,aclName,description);
        // If a later step throws, the removal has already been issued, and whether it stays
        // depends on how the caller commits or rolls back.
        _removeACEs(conn,aclName);
        int len;
        String[] arr = null;
        XsAceType ace = null;
        List<XsAceType> aceList = new ArrayList<XsAceType>();
        for (AccessControlEntryPrivileges acl : acePrivs) {
            List<String> aclList = acl.getAccessPrivs();
            len = aclList.size();
            arr = new String[len];
            oracle.olap.security.jpubgen12101.XsNameList privs = new oracle.olap.security.jpubgen12101.XsNameList(aclList.toArray(arr));            
            String user = acl.getUser();
            boolean grant = acl.isGranted();;
            ace = null;
            ace = _createACEType(privs, user, grant);
            aceList.add(ace);
        }
        len = aceList.size();
        XsAceType[] aceArray = new XsAceType[len];
        aceArray = aceList.toArray(aceArray);
        XsAceList aces = new XsAceList(aceArray);
        Xs_acl xsAcl = new Xs_acl(conn);
        // Unlike createACL, every entry is appended whatever its user type.
        xsAcl.appendAces(_quoteName(aclName), aces);
    }
    
    /**
     * Deletes the ACL with mode 2, quoting the name when it starts with a slash.
     */
    public void deleteACL(Connection conn, String aclName) throws SQLException {
        Xs_acl xsAcl = new Xs_acl(conn);
        xsAcl.deleteAcl(_quoteName(aclName), 2);
    }
        
    /**
     * Returns the bare class name without its owner or quotes.
     */
    public String getSecurityClassName() {
        return dataSecurityRoleClassName;
    }
    
    /**
     * For example, CHANNEL gives CHANNEL_XS_POLICY.
     */
    public String createDSPName(String olapObjName) {
        return olapObjName+POLICY_NAME_SUFFIX;
    }

    /**
     * For example, owner GLOBAL and object CHANNEL give "OLAP Data Security for GLOBAL_CHANNEL".
     */
    public String createDSPDescription(String olapObjOwner, String olapObjName) {
        return "OLAP Data Security for "+olapObjOwner+"_"+olapObjName;
    }
    
    /**
     * Reverses createDSPName: CHANNEL_XS_POLICY gives CHANNEL, and a name without the exact
     * case-sensitive suffix gives null.
     */
    public String getObjectNameFromPolicyName(String policyName) {
        String objectName = null;
        int ix = POLICY_NAME_SUFFIX.length();
        if (policyName.endsWith(POLICY_NAME_SUFFIX)) {
            // lastIndexOf cuts at the final suffix only, so A_XS_POLICY_XS_POLICY gives
            // A_XS_POLICY.
            objectName = policyName.substring(0,policyName.lastIndexOf(POLICY_NAME_SUFFIX));
        }
        return objectName;
    }
    
    /**
     * Wraps names that begin with a slash in double quotes, so /xds/acl1 becomes "/xds/acl1";
     * other names and null pass through unchanged.
     */
    private String _quoteName(String name) {
        String result = name;
        if (name != null && name.startsWith("/")) {
            result = "\""+name+"\"";
        }
        return result;
    }
    
    /**
     * Keeps only the first name of the list, quoted by _quoteName, and returns it as a new
     * one-element list.
     */
    private oracle.olap.security.jpubgen12101.XsNameList _quoteNameInNameList(oracle.olap.security.jpubgen12101.XsNameList names) throws SQLException {
        String name = names.getArray()[0];
        name = _quoteName(name);
        String[] arr = new String[1];
        List<String> nameList = new ArrayList<String>();  // Only one entry in list for this version
        nameList.add(name);
        names = new oracle.olap.security.jpubgen12101.XsNameList(nameList.toArray(arr));
        return names;
    }
    
    /**
     * Manual harness that connects with JDBC, optionally clears test policies and objects, then
     * creates two test ACLs, a test policy on GLOBAL.CHANNEL, enables the policy and appends one
     * realm constraint; the three int flags choose the stages.
     */
    public static final void main(String[] args) {
        String m = "main";
        int cleanup = 0; // 0 is no, 1 is yes
        int cleanupObjects = 0; // 1 is delete ACLs and DSPs named GLOBAL_CHANNEL_* or TEST_*
        int create = 1;
        
        ORASUtil orasUtil = ORASUtil.getInstance();
        // Connection settings come from the olap.db.url, olap.db.user and olap.db.password system
        // properties, each with a default.
        String alias = System.getProperty("olap.db.url", "jdbc:h2:mem:olap");
        String user = System.getProperty("olap.db.user", "global");
        String pw = System.getProperty("olap.db.password", "<password>");

        Connection connection = null;

        // Custom Connection
        try {
            OracleDataSource oracleDataSource = new OracleDataSource();
            // A value without the jdbc: prefix is treated as a thin-driver address, so
            // host:1521/svc becomes jdbc:oracle:thin:@host:1521/svc.
            String p_conn = alias.startsWith("jdbc:") ? alias : "jdbc:oracle:thin:@"+alias;
            oracleDataSource.setURL(p_conn);
            oracleDataSource.setUser(user);
            oracleDataSource.setPassword(pw);
            connection = oracleDataSource.getConnection();
            // Autocommit is turned off, so the calls below run in one transaction on this
            // connection.
            connection.setAutoCommit(false);
        }  catch (UnsatisfiedLinkError | SQLException e) {
            // A missing native library or a failed connection ends the process with status 1.
            System.exit(1);
        }
        
        try {            
            // drop test ojects
            if (cleanup != 0) {
                DBUtil dbUtil = DBUtil.getInstance(connection);
                try {
                    List<Map> dbResults = null;
                    
                    String sql = "SELECT SCHEMA_NAME,LOGICAL_NAME,POLICY_NAME,ENABLE FROM SYS.XS$OLAP_POLICY WHERE SCHEMA_NAME = 'GLOBAL'";
                    Map params = new HashMap();
                    dbResults = dbUtil.executeReturnList(sql, params);
                    SQLException ex = dbUtil.getLastException();
                    if (ex != null) {
                        throw ex;
                    }
                    for (Map row : dbResults) {
                        String schemaName = (String)row.get("SCHEMA_NAME");
                        String logicalName = (String)row.get("LOGICAL_NAME");
                        orasUtil.disableOLAPDSP(connection, schemaName, logicalName);
                        orasUtil.dropOLAPPDSP(connection, schemaName, logicalName);
                    } 
                } catch (SQLException e) {
                    if (e.getErrorCode() != 46215) {
                        orasUtil._reportException(m, e);
                    }
                }
            } 
            
            // Deletes security objects named GLOBAL_CHANNEL_% or TEST_%; the TYPE column is
            // compared as text, with "3" handled as an ACL and "5" as a policy.
            if (cleanupObjects != 0) {
                String owner = null;
                String name = null;
                String type = null;
                
                DBUtil dbUtil = DBUtil.getInstance(connection);
                try {
                    List<Map> dbResults = null;
                    
                    String sql = "SELECT OWNER ,NAME ,TYPE FROM SYS.XS$OBJ WHERE NAME LIKE 'GLOBAL_CHANNEL_%' OR NAME LIKE 'TEST_%' ORDER BY TYPE, OWNER, NAME";
                    Map params = new HashMap();
                    dbResults = dbUtil.executeReturnList(sql, params);
                    SQLException ex = dbUtil.getLastException();
                    if (ex != null) {
                        throw ex;
                    }
                    for (Map row : dbResults) {
                        owner = (String)row.get("OWNER");
                        name = (String)row.get("NAME");
                        type = (String)row.get("TYPE");
                        
                        if (type.equalsIgnoreCase("3")) { // ACL
                           orasUtil.deleteACL(connection, name);
                        }
                        if (type.equalsIgnoreCase("5")) { // DSP
                            orasUtil.deleteDSP(connection, name);
                        }
                    } 
                } catch (SQLException e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
            }
            
            // create test objects
            if (create != 0) {
                String[] arr;
                List<AccessControlEntryPrivileges> acePrivs = new ArrayList<AccessControlEntryPrivileges>();
                List<String> acePrivs_privs_test = new ArrayList<String>();
                acePrivs_privs_test.add("SELECT");
                
                arr = new String[] {"SELECT"};
                oracle.olap.security.jpubgen12101.XsNameList privs = new oracle.olap.security.jpubgen12101.XsNameList(arr);
                boolean grant = true;
                
                // Both principals go into acePrivs, which becomes the entry list of the first ACL.
                acePrivs.add(new AccessControlEntryPrivileges("XADEMO",acePrivs_privs_test,grant,"User"));
                XsAceType ace1 = null;
                try {
                    // ace1 is built but never placed in an ACL below; only ace2 is used.
                    ace1 = orasUtil._createACEType(privs, "XADEMO", grant);
                } catch (SQLException e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
                acePrivs.add(new AccessControlEntryPrivileges("SCOTT",acePrivs_privs_test,grant,"User"));
                XsAceType ace2 = null;
                try {
                    ace2 = orasUtil._createACEType(privs, "SCOTT", grant);
                } catch (SQLException e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
                XsAceType[] aceArray1 = {ace1};
                XsAceType[] aceArray2 = {ace2};
                XsAceList aceList1 = new XsAceList(aceArray1);
                XsAceList aceList2 = new XsAceList(aceArray2);

                // Create ACL in Data Security Roles Class
                String aclName1 = "TEST_ACL_XADEMO4";
                String aclName2 = "TEST_ACL_SCOTT4";
                try {
                    // The first ACL gets entries for both principals and joins the OlapPrivileges
                    // class.
                    orasUtil.createACLInDataSecurityRolesClass(connection, aclName1, "DESCRIPTION: "+aclName1, acePrivs);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
                try {
                    // The second ACL holds only the second principal's entry and has no security
                    // class.
                    orasUtil._createACL(connection, aclName2, "DESCRIPTION: "+aclName2, aceList2);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
                try {
                    // The second ACL inherits from the first.
                    orasUtil.setACLParent(connection, aclName2, aclName1);
                } catch (SQLException e) {
                    e.fillInStackTrace();
                    orasUtil._reportException(m, e);
                }
                // TEST DSP and enable this DSP
                List<String> aclListStr = new ArrayList<String>();
                arr = new String[] {aclName2};
                aclListStr = new ArrayList<String>();
                aclListStr.add(aclName2);
                oracle.olap.security.jpubgen12101.XsNameList realmArgs = new oracle.olap.security.jpubgen12101.XsNameList(arr);
                String REALM_CONDITION1 = "GLOBAL.CHANNEL.DIM_KEY IN (1)";
                String ownerName = "GLOBAL";
                String olapObjName = "CHANNEL";
                String realmConditionStr = REALM_CONDITION1;
                String dspNameChannel = orasUtil.createDSPName(olapObjName);
                oracle.olap.security.jpubgen12101.XsRealmConstraintList realmContraints = null;
                // The policy is created with a null constraint list and is enabled on
                // GLOBAL.CHANNEL before its realm constraint is added.
                orasUtil.createDSP(connection, dspNameChannel, realmContraints, orasUtil.createDSPDescription(ownerName, olapObjName));
                // ENABLE Switch
                // Enable olap obj
                orasUtil.enableOLAPDSP(connection,dspNameChannel, ownerName, olapObjName);
                // Add contraints for this dsp
                XsNameList args_T = new XsNameList(aclListStr.toArray(arr));
                XsRealmConstraintType rctc = orasUtil._createRealmConstraintType12102(connection, realmConditionStr, args_T);
                Xs_data_security12102 xsDataSec102 = new Xs_data_security12102(connection);
                xsDataSec102.appendRealmConstraints(dspNameChannel, rctc);
                
            }
        } catch (Exception e) {
            // Any failure in the stages above ends the process with status 1, before the
            // connection is closed.
            System.exit(1);
        }
        
        try {
            // The connection is closed only if it is still open, and a failure to close is not
            // reported.
            if (connection != null && !connection.isClosed()) {
                connection.close();
                connection = null;
            }
        } catch (SQLException e) {
            e.fillInStackTrace();
        }
        // The process exits with status 0 once the connection is closed.
        System.exit(0);
    }
}
