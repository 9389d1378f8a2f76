// Stand-in for the host's ordering of database objects by type and name (oracle.javatools.db.diff.DBObjectComparator).
package oracle.javatools.db.diff;

import java.util.Comparator;

import oracle.javatools.db.DBObject;

public class DBObjectComparator implements Comparator<DBObject> {
    public int compare(DBObject o1, DBObject o2) {
        int c = compare(o1.getType(), o2.getType());
        return c != 0 ? c : compare(o1.getName(), o2.getName());
    }

    private static int compare(String s1, String s2) {
        if (s1 == null || s2 == null)
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        return s1.compareTo(s2);
    }
}
