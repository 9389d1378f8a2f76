// Stand-in for the host's tree of compared properties and children (oracle.javatools.db.diff.ResultSet).
package oracle.javatools.db.diff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.DBException;

public class ResultSet implements Difference {
    private final String propertyName;
    private final Object a;
    private final Object b;
    private final boolean leaf;
    private final Map<String, ResultSet> children = new LinkedHashMap<>();
    private int indexA = -1;
    private int indexB = -1;
    private boolean orderChanged;
    private Boolean same;

    ResultSet(String propertyName, Object a, Object b, boolean leaf) {
        this.propertyName = propertyName;
        this.a = a;
        this.b = b;
        this.leaf = leaf;
    }

    void add(ResultSet child) {
        String key = child.propertyName;
        for (int i = 2; children.containsKey(key); i++)
            key = child.propertyName + "#" + i;
        children.put(key, child);
    }

    void setIndexes(int indexA, int indexB) {
        this.indexA = indexA;
        this.indexB = indexB;
    }

    void setOrderChanged(boolean orderChanged) {
        this.orderChanged = orderChanged;
    }

    public ResultSet getResult() {
        return this;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object a() {
        return a;
    }

    public Object b() {
        return b;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOriginalObject() {
        return (T) a;
    }

    @SuppressWarnings("unchecked")
    public <T> T getUpdatedObject() {
        return (T) b;
    }

    public int getIndexOfOriginalObject() {
        return indexA;
    }

    public int getIndexOfUpdatedObject() {
        return indexB;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public boolean inAbutNotB() {
        return a != null && b == null;
    }

    public boolean inBbutNotA() {
        return a == null && b != null;
    }

    public boolean isSame() {
        if (same == null) {
            boolean s;
            if (leaf)
                s = DiffEngine.valuesEqual(a, b);
            else if ((a == null) != (b == null) || orderChanged)
                s = false;
            else {
                s = true;
                for (ResultSet c : children.values())
                    if (!c.isSame()) {
                        s = false;
                        break;
                    }
            }
            same = s;
        }
        return same;
    }

    public boolean isModified() {
        return a != null && b != null && !isSame();
    }

    public Collection<ResultSet> getChildren() {
        return new ArrayList<>(children.values());
    }

    public Map<String, ResultSet> getAllObjectsMap() {
        return new LinkedHashMap<>(children);
    }

    public Map<String, ResultSet> getModifiedObjectMap() {
        Map<String, ResultSet> m = new LinkedHashMap<>();
        for (Map.Entry<String, ResultSet> e : children.entrySet())
            if (!e.getValue().isSame())
                m.put(e.getKey(), e.getValue());
        return m;
    }

    public List<ResultSet> getModifiedObjectList() {
        return new ArrayList<>(getModifiedObjectMap().values());
    }

    /** The children present in the update, in its order. */
    public List<ResultSet> getBList() {
        List<ResultSet> l = new ArrayList<>();
        for (ResultSet c : children.values())
            if (c.b != null)
                l.add(c);
        return l;
    }

    /** This difference without the children that any filter rejects. */
    public Difference getFilteredDifference(DifferenceFilter[] filters) throws DBException {
        ResultSet r = new ResultSet(propertyName, a, b, leaf);
        r.setIndexes(indexA, indexB);
        r.orderChanged = orderChanged;
        for (ResultSet c : children.values()) {
            boolean keep = true;
            for (DifferenceFilter f : filters)
                keep &= f.accept(c);
            if (keep)
                r.add((ResultSet) c.getFilteredDifference(filters));
        }
        return r;
    }
}
