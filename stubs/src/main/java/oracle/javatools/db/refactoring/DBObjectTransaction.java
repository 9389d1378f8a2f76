// Stand-in for the host's set of object updates made together (oracle.javatools.db.refactoring.DBObjectTransaction).
package oracle.javatools.db.refactoring;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.ResultSet;

public class DBObjectTransaction {
    private final DBObjectProvider provider;
    private final List<SystemObject> originals = new ArrayList<>();
    private final List<SystemObject> updates = new ArrayList<>();

    public DBObjectTransaction(DBObjectProvider provider) {
        this.provider = provider;
    }

    /** Adds an update; a null original stands for a new object. */
    public void includeUpdate(SystemObject original, SystemObject updated) {
        originals.add(original);
        updates.add(updated);
    }

    /** The difference alone is built here, so these options change nothing. */
    public void setReplace(boolean replace) {
    }

    public void setCascade(boolean cascade) {
    }

    /** The differences of all included updates, one child per update. */
    public ResultSet getTransactionDifference() throws DBException {
        DiffEngine engine = provider.getDiffEngine();
        List<SystemObject> a = new ArrayList<>(), b = new ArrayList<>();
        for (int i = 0; i < updates.size(); i++) {
            if (originals.get(i) != null)
                a.add(originals.get(i));
            b.add(updates.get(i));
        }
        return engine.difference(a, b);
    }
}
