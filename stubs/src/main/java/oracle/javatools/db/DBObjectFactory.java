// Stand-in for the host's factory of new database objects (oracle.javatools.db.DBObjectFactory).
package oracle.javatools.db;

import oracle.javatools.db.extension.DBObjectRegistry;

public class DBObjectFactory {
    public DBObject newObject(Class<? extends DBObject> cls, DBObject parent) {
        AbstractDBObject object = AbstractDBObject.newInstance(cls);
        if (parent != null && !(object instanceof SystemObject))
            object.setParent(parent);
        if (object instanceof SchemaObject && parent instanceof SchemaObject)
            ((SchemaObject) object).setSchema(((SchemaObject) parent).getSchema());
        return object;
    }

    public DBObject newObject(String type, DBObject parent) {
        Class<? extends DBObject> cls = DBObjectRegistry.getInstance().getClass(type);
        if (cls == null)
            throw new IllegalArgumentException("No class registered for " + type);
        return newObject(cls, parent);
    }
}
