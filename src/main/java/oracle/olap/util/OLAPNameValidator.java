package oracle.olap.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;

/**
 * Checks candidate names and their uniqueness against the database dictionary.
 */
public class OLAPNameValidator {
    
    private static final Logger LOG = Logger.getLogger(OLAPNameValidator.class.getName());
    
    /**
     * Workspaces whose sf_version begins with "10" are excluded from the list.
     */
    private static final String AW_LIST_SQL =
        "select aw from all_olap2_aws where owner = :OWNER and sf_version not like '10%' order by aw";

    public OLAPNameValidator() {
    }
    
    /**
     * Validate that this name is not longer than maxLength
     *   starts with a letter
     *   contains only letters digits or '_'
     * @param name the name
     * @param maxLength the maximum length
     * @return true if the name meets the criteria
     */
    public static boolean isNameValid(String name, int maxLength) {
        // maxLength is inclusive: with maxLength 30 a 30-character name passes. Examples: "A1_b"
        // passes, "1abc" and "_x" fail.
        boolean valid = true; 
        if (name == null || name.length() == 0 
            || name.length() > maxLength) {
            valid = false;
        }
        if (valid) {
            //first character must be a letter
            char ch = name.charAt(0);
            if (Character.isDigit(ch) 
                || ch == '_') {
                valid = false;
            }
        }
        if (valid) {
            int i = 0;
            char c = '\0';
            while (i < name.length() && valid) {
                c = name.charAt(i);
                // Character.isLetter also accepts non-ASCII letters.
                valid = Character.isDigit(c) || Character.isLetter(c) || c == '_';
                i++;
            } 
        }
        return valid;
    }
    
    /**
     * Returns true if the aw name is unique in the provided schema
     * @param awNameIn the aw name
     * @param dbutil the DBUtil instance
     * @param schema the schema name
     * @return true if there is no AW in the schema with that name
     */
    public static boolean isAWNameUnique(String awNameIn, DBUtil dbutil, String schema) {
        // The list holds upper-cased names, so awNameIn is upper-cased before the match.
        boolean valid = !getAWs(dbutil, schema).contains(awNameIn.toUpperCase());
        return valid;
    }
    
    private static List<String> getAWs(DBUtil dbutil, String schema) {
        List<String> allwks = new ArrayList<String>();
        Map params = new HashMap();
        params.put("OWNER", schema);
        List<Map> out_result = (List<Map>) (List) dbutil.executeReturnList(AW_LIST_SQL, params);
        for (Map row : out_result) {
            // Each row map is read by the key "AW", the selected column name.
            allwks.add(((String)row.get("AW")).toUpperCase());
        }
        return allwks;
    }
    
    public static boolean isObjectNameUnique(String cubeName, String schemaName, DBUtil dbUtil){
        String count = "";
        try {
          Map params = new HashMap();
          params.put("owner", schemaName);
          params.put("object_name", cubeName);
          // Counts objects of that owner and name in the namespace used by tables, so any object
          // sharing that namespace makes the name taken.
          String sql = "select count(object_name) from all_objects where owner = :owner and object_name = :object_name and namespace = (select distinct namespace from all_objects where object_type ='TABLE')";
          count = dbUtil.executeReturnOneCol(sql, params);
          // Errors are reported through getLastException rather than thrown, so it is rethrown
          // here to be logged.
          SQLException ex = dbUtil.getLastException();
          if (ex != null) {
            throw ex;
          }
        } catch (SQLException ex) {
          LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
          return false;
        }
        // True only when the count is zero.
        return Integer.valueOf(count) > 0 ? false : true;
      }
}
