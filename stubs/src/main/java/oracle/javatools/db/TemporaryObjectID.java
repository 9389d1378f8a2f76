// Stand-in for the host's id of an object not yet in the database (oracle.javatools.db.TemporaryObjectID).
package oracle.javatools.db;

public class TemporaryObjectID implements DBObjectID {
    private final DBObject object;

    protected TemporaryObjectID(DBObject object) {
        this.object = object;
    }

    public static TemporaryObjectID createID(DBObject object) {
        return new TemporaryObjectID(object);
    }

    public DBObject getDBObject() {
        return object;
    }
}
