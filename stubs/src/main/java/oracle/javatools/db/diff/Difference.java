// Stand-in for the host's difference between two versions of objects (oracle.javatools.db.diff.Difference).
package oracle.javatools.db.diff;

import java.util.Collection;

public interface Difference {
    ResultSet getResult();

    String getPropertyName();

    <T> T getOriginalObject();

    <T> T getUpdatedObject();

    int getIndexOfOriginalObject();

    int getIndexOfUpdatedObject();

    boolean isSame();

    boolean isModified();

    boolean isLeaf();

    Collection<? extends Difference> getChildren();
}
