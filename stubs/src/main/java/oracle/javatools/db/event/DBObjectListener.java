// Stand-in for the host's listener of database object changes (oracle.javatools.db.event.DBObjectListener).
package oracle.javatools.db.event;

public abstract class DBObjectListener {
    public void objectUpdated(DBObjectChange change) {
    }
}
