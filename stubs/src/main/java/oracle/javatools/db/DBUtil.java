// Stand-in for the host's database object helpers (oracle.javatools.db.DBUtil).
package oracle.javatools.db;

public class DBUtil {
    /** A deep copy for editing; owned objects are copied, ids are kept. */
    public static DBObject makeTemporaryCopy(DBObject object) {
        return object instanceof AbstractDBObject ? ((AbstractDBObject) object).deepCopy() : object;
    }

    /** A deep copy; owned objects are copied, ids are kept. */
    public static DBObject makeClonedCopy(DBObject object) {
        return object instanceof AbstractDBObject ? ((AbstractDBObject) object).deepCopy() : object;
    }

    /** The provider's own loaded object with the type, schema and name of the given one. */
    public static DBObject getProviderDefinition(SystemObject object, DBObjectProvider provider) throws DBException {
        if (object == null || !(provider instanceof AbstractDBObjectProvider))
            return object;
        AbstractDBObjectProvider p = (AbstractDBObjectProvider) provider;
        SystemObject loaded = p.getLoadedObject(object);
        if (loaded == null && object instanceof SchemaObject)
            loaded = p.getObject(object.getType(), ((SchemaObject) object).getSchema(), object.getName());
        return loaded != null ? loaded : object;
    }
}
