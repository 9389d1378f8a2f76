// Stand-in for the host's comparison of two versions of objects, property by property and child by child (oracle.javatools.db.diff.DiffEngine).
package oracle.javatools.db.diff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class DiffEngine {
    public DiffEngine(DBObjectProvider provider) {
    }

    public Difference diff(DBObject original, DBObject updated) {
        return difference(original, updated);
    }

    public ResultSet difference(DBObject original, DBObject updated) {
        DBObject o = original != null ? original : updated;
        return compare(o == null ? null : o.getName(), original, updated);
    }

    /** Pairs the objects of both arrays (by id, else type and name) and compares each pair. */
    public ResultSet difference(DBObject[] originals, DBObject[] updated) {
        return compareList(null, originals == null ? Collections.emptyList() : Arrays.asList(originals),
                updated == null ? Collections.emptyList() : Arrays.asList(updated));
    }

    public ResultSet difference(List<? extends DBObject> originals, List<? extends DBObject> updated) {
        return compareList(null, originals, updated);
    }

    private ResultSet compare(String name, Object a, Object b) {
        if (!(a instanceof AbstractDBObject) || !(b instanceof AbstractDBObject)) {
            boolean objects = a instanceof DBObject || b instanceof DBObject;
            return new ResultSet(name, a, b, !objects);
        }
        AbstractDBObject oa = (AbstractDBObject) a, ob = (AbstractDBObject) b;
        ResultSet rs = new ResultSet(name, a, b, false);
        Set<String> names = new LinkedHashSet<>(oa.getPropertyNames());
        names.addAll(ob.getPropertyNames());
        for (String p : names) {
            Object va = oa.getPropertyOrChildren(p), vb = ob.getPropertyOrChildren(p);
            if (va instanceof List || vb instanceof List)
                rs.add(compareList(p, asList(va), asList(vb)));
            else if (owned(va, oa) || owned(vb, ob))
                rs.add(compare(p, va, vb));
            else
                rs.add(new ResultSet(p, va, vb, true));
        }
        return rs;
    }

    private static boolean owned(Object v, DBObject owner) {
        return v instanceof DBObject && ((DBObject) v).getParent() == owner;
    }

    private static List<?> asList(Object v) {
        return v instanceof List ? (List<?>) v : Collections.emptyList();
    }

    private ResultSet compareList(String name, List<?> la, List<?> lb) {
        ResultSet rs = new ResultSet(name, la, lb, false);
        List<Object> unmatched = new ArrayList<>(la);
        List<Object> byId = new ArrayList<>();
        for (Object eb : lb)
            byId.add(eb instanceof DBObject && ((DBObject) eb).getID() != null ? matchId(unmatched, (DBObject) eb) : null);
        int lastA = -1;
        boolean orderChanged = false;
        for (int ib = 0; ib < lb.size(); ib++) {
            Object eb = lb.get(ib);
            Object ea = byId.get(ib) != null ? byId.get(ib) : match(unmatched, eb);
            ResultSet c;
            if (ea != null) {
                if (indexOfSame(unmatched, ea) >= 0)
                    unmatched.remove(indexOfSame(unmatched, ea));
                int ia = indexOfSame(la, ea);
                orderChanged |= ia < lastA;
                lastA = ia;
                c = compare(nameOf(eb), ea, eb);
                c.setIndexes(ia, ib);
            } else {
                c = compare(nameOf(eb), null, eb);
                c.setIndexes(-1, ib);
            }
            rs.add(c);
        }
        for (Object ea : unmatched) {
            ResultSet c = compare(nameOf(ea), ea, null);
            c.setIndexes(indexOfSame(la, ea), -1);
            rs.add(c);
        }
        rs.setOrderChanged(orderChanged);
        return rs;
    }

    private static Object match(List<Object> candidates, Object eb) {
        if (!(eb instanceof DBObject)) {
            for (Object ea : candidates)
                if (Objects.equals(ea, eb))
                    return ea;
            return null;
        }
        DBObject b = (DBObject) eb;
        for (Object ea : candidates)
            if (ea != null && ea.getClass() == eb.getClass() && Objects.equals(((DBObject) ea).getName(), b.getName()))
                return ea;
        return null;
    }

    /** The candidate with the same id; it is taken out of the candidates. */
    private static Object matchId(List<Object> candidates, DBObject b) {
        for (int i = 0; i < candidates.size(); i++) {
            Object ea = candidates.get(i);
            if (ea instanceof DBObject && b.getID().equals(((DBObject) ea).getID()))
                return candidates.remove(i);
        }
        return null;
    }

    private static int indexOfSame(List<?> l, Object o) {
        for (int i = 0; i < l.size(); i++)
            if (l.get(i) == o)
                return i;
        return -1;
    }

    private static String nameOf(Object o) {
        return o instanceof DBObject ? ((DBObject) o).getName() : String.valueOf(o);
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Object[] && b instanceof Object[])
            return Arrays.deepEquals((Object[]) a, (Object[]) b);
        if (a instanceof String && b == null || a == null && b instanceof String)
            return ((String) (a != null ? a : b)).isEmpty();
        return Objects.equals(a, b);
    }
}
