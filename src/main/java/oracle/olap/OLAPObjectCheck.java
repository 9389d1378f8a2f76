/*
 * Decides whether the current session may create, alter or drop an OLAP object by querying the
 * data dictionary over the object's own connection. Each decision first maps the object's type to
 * a system privilege name through a flat key/value table and counts matching rows in
 * session_privs. For alter and drop, a miss falls back to counting object grants in all_tab_privs
 * for the object's schema, name and OLAP grant type. A SQL failure is logged and treated as not
 * allowed.
 */
package oracle.olap;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.objectpriv.IObjectCheck;

public class OLAPObjectCheck implements IObjectCheck {
    
    private static final Logger LOG =
        Logger.getLogger(OLAPObjectCheck.class.getName());
    
    /**
     * Each table is a flat array of pairs: an even index holds the object type and the next odd
     * index holds the privilege name. Create keys carry a _FOLDER suffix, so canCreate matches
     * only objects whose type string ends that way.
     */
    private static String[] CREATE_PRIVS = { 
        "CUBE DIMENSION_FOLDER", "CREATE ANY CUBE DIMENSION",
        "CUBE_FOLDER", "CREATE ANY CUBE",
        "MEASURE FOLDER_FOLDER", "CREATE ANY MEASURE FOLDER",
        "CUBE BUILD PROCESS_FOLDER", "CREATE ANY CUBE BUILD PROCESS",
        "REALM CONSTRAINT_FOLDER", "CREATE ANY REALM CONSTRAINT",
        "OLAPACL_FOLDER", "CREATE ANY OLAPACL" };

    private static String[] ALTER_PRIVS = { 
        "CUBE DIMENSION", "ALTER ANY CUBE DIMENSION",
        "CUBE", "ALTER ANY CUBE",
        "MEASURE FOLDER", "ALTER ANY MEASURE FOLDER",
        "CUBE BUILD PROCESS", "ALTER ANY CUBE BUILD PROCESS",
        "REALM CONSTRAINT", "ALTER ANY REALM CONSTRAINT",
        "OLAPACL", "ALTER ANY OLAPACL" };

    private static String[] DROP_PRIVS = { 
        "CUBE DIMENSION", "DROP ANY CUBE DIMENSION",
        "CUBE", "DROP ANY CUBE",
        "MEASURE FOLDER", "DROP ANY MEASURE FOLDER",
        "CUBE BUILD PROCESS", "DROP ANY CUBE BUILD PROCESS",
        "REALM CONSTRAINT", "DROP ANY REALM CONSTRAINT",
        "OLAPACL", "DROP ANY OLAPACL" };

    /**
     * This table maps an object type to the value that checkObjectPriv binds as the grant type.
     */
    private static String[] TYPES = { 
        "CUBE DIMENSION", "OLAP CUBE DIMENSION",
        "CUBE", "OLAP CUBE",
        "MEASURE FOLDER", "OLAP MEASURE FOLDER",
        "CUBE BUILD PROCESS", "OLAP CUBE BUILD PROCESS",
        "REALM CONSTRAINT", "OLAP REALM CONSTRAINT",
        "OLAPACL", "OLAP ACL" };

    
    public OLAPObjectCheck() {
    }
    
    public boolean canCreate(DBObject object) {
        return checkPriv(object, CREATE_PRIVS);
    }

    /**
     * For a CUBE, ALTER_PRIVS gives ALTER ANY CUBE. If session_privs lacks that privilege,
     * all_tab_privs is checked for privilege ALTER with grant type OLAP CUBE.
     */
    public boolean canAlter(DBObject object) {
        boolean allow = checkPriv(object, ALTER_PRIVS);
        if (!allow) {
            String type = object.getObjectType();
            allow = checkObjectPriv(object, "ALTER", getType(type, TYPES));
        }
        return allow;
    }

    public boolean canDrop(DBObject object) {
        boolean allow = checkPriv(object, DROP_PRIVS);
        if (!allow) {
            String type = object.getObjectType();
            allow = checkObjectPriv(object, "DROP", getType(type, TYPES));
        }
        return allow;
    }
    
    /**
     * Returns false without querying when the object's type has no entry in the table.
     */
    private boolean checkPriv(DBObject object, String[] privs) {
        boolean allow = false;
        String type = getType(object.getObjectType(), privs);
        if (type != null) {
           allow = checkPriv(object, type);
        }
        return allow;
    }
    
    /**
     * Returns true only when the count comes back as the string 1. A null result, or a
     * SQLException (which is logged), gives false.
     */
    private boolean checkPriv(DBObject object, String name) {
        String privilegeGrantable = null;
        try {
            DBUtil dbutil = DBUtil.getInstance(object.getConnection());
            Map binds = new HashMap();
            binds.put("privilege", name);
            privilegeGrantable = dbutil.executeReturnOneCol(
              "select count(*) from session_privs where privilege = :privilege", binds);
            // check any exceptions
            SQLException ex = dbutil.getLastException();
            // A failure that DBUtil records in getLastException is rethrown here, so the catch
            // below logs it the same way as a thrown one.
            if ( ex != null ) {
                throw ex;
            }
        } catch (SQLException ex) {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        if (privilegeGrantable != null && privilegeGrantable.equals("1")) {
            return true;
        }
        return false;
    }
    
    /**
     * The second argument is bound as :privilege and the third as :type, so callers pass the
     * privilege word first and then the grant type from TYPES.
     */
    private boolean checkObjectPriv(DBObject object, String type, String name) {
        String privilegeGrantable = null;
        try {
            DBUtil dbutil = DBUtil.getInstance(object.getConnection());
            Map binds = new HashMap();
            binds.put("schema", object.getSchemaName());
            binds.put("name", object.getObjectName());
            binds.put("type", name);
            binds.put("privilege", type);
            privilegeGrantable = dbutil.executeReturnOneCol(
              "select count(*) from all_tab_privs where table_schema = :schema and " +
              "table_name = :name and type = :type and privilege = :privilege", binds);
            // check any exceptions
            SQLException ex = dbutil.getLastException();
            if ( ex != null ) {
                throw ex;
            }
        } catch (SQLException ex) {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        if (privilegeGrantable != null && privilegeGrantable.equals("1")) {
            return true;
        }
        return false;
    }
    
    /**
     * Steps by two over the even indices. For CUBE in ALTER_PRIVS, i=0 skips CUBE DIMENSION and
     * i=2 matches, returning ALTER ANY CUBE. Matching is exact and case-sensitive, and the method
     * returns null when no key matches.
     */
    private String getType(String type, String[] privs) {
        String name = null;
        for (int i = 0; i < privs.length; i += 2) {
            if (privs[i].equals(type)) {
                name = privs[i + 1];
                break;
            }
        }
        return name;
    }
}
