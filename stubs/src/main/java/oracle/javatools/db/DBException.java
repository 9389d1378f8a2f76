// Stand-in for the host's database object exception (oracle.javatools.db.DBException).
package oracle.javatools.db;

public class DBException extends Exception {
    private final DBObject object;

    public DBException(DBObject object, String message) {
        super(message);
        this.object = object;
    }

    public DBException(DBObject object, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.object = object;
    }

    public DBObject getDBObject() {
        return object;
    }
}
