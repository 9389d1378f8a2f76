// Stand-in for the host's lister of the objects of one type (oracle.javatools.db.DBObjectLister).
package oracle.javatools.db;

import java.util.Collection;

public abstract class DBObjectLister {
    private final DBObjectProvider provider;

    public DBObjectLister(DBObjectProvider provider) {
        this.provider = provider;
    }

    public DBObjectProvider getProvider() {
        return provider;
    }

    public abstract Collection<ObjectInfo> listObjects(DBObjectCriteria criteria) throws DBException;

    /** One listed object: type, schema, name and id. */
    public static class ObjectInfo {
        private final String type;
        private final Schema schema;
        private final String name;

        public ObjectInfo(String type, Schema schema, String name, String detail) {
            this.type = type;
            this.schema = schema;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public Schema getSchema() {
            return schema;
        }

        public String getName() {
            return name;
        }
    }
}
