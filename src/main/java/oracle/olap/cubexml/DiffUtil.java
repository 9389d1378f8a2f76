/*
 * Answers questions about a schema difference result by looking up named child results in a
 * ResultSet's all-objects map. Each lookup succeeds only when the wrapped Difference is a
 * ResultSet. The name-based checks return true when nothing is found, and otherwise the negation
 * of the child's own flag.
 */
package oracle.olap.cubexml;

import java.util.List;
import java.util.Set;

import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;

public class DiffUtil {
    private Difference rs;

    public DiffUtil(Difference rs) {
        this.rs = rs;
    }
    
    /**
     * Scans the keys for an exact match and returns that entry cast to ResultSet, or null.
     */
    public ResultSet getResultSet(String objName) {
        if (rs instanceof ResultSet) {
            ResultSet rs1 = (ResultSet) rs;
            for (String k : (Set<String>) (Set) rs1.getAllObjectsMap().keySet()) {
                if (k.equals(objName)) {
                    return (ResultSet) rs1.getAllObjectsMap().get(k);
                }
            }
        }
        return null;
    }

    public boolean isModified(String fullName) {
        ResultSet rs = this.getResultSet(fullName);
        if (rs != null) {
            return !rs.isModified();
        } else {
            return true;
        }
    }
    
    public boolean isSame(String fullName) {
        ResultSet rs = getResultSet(fullName);
        if (rs != null) {
            return !rs.isSame();
        } else {
            return true;
        }
    }
    
    /**
     * True only when the top-level difference is modified and some modified child holds an entry
     * under propName whose result is not the same.
     */
    public boolean isPropertyModified(String propName) {
        Difference de = rs;       
        if (de.isModified()) {
             if (de instanceof ResultSet) {
                 ResultSet rs = (ResultSet) de;
                 List<ResultSet> l = (List<ResultSet>) (List) rs.getModifiedObjectList();
                 for (ResultSet rs1 : l) {
                     for (String k : (Set<String>) (Set) rs1.getAllObjectsMap().keySet()) {
                         if (k.equals(propName)) {              
                             ResultSet rs2 = (ResultSet) rs1.getAllObjectsMap().get(k);
                             if (!rs2.isSame()) {
                                 return true;
                             }
                         }
                     }
                 }
             }
         }
        return false;
    }
}
