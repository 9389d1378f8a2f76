// Stand-in for the host's database object (oracle.javatools.db.DBObject).
package oracle.javatools.db;

import oracle.javatools.db.event.DBObjectListener;

public interface DBObject {
    String getName();

    void setName(String name);

    String getType();

    DBObjectID getID();

    void setID(DBObjectID id);

    DBObject getParent();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    void addObjectListener(DBObjectListener listener);

    void removeObjectListener(DBObjectListener listener);
}
