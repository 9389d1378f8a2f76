// Stand-in for the host IDE's resolver of database objects to navigator URLs (oracle.dbtools.raptor.navigator.db.DBURLResolver).
package oracle.dbtools.raptor.navigator.db;

import java.net.URL;

import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;

public interface DBURLResolver {
    /** The navigator URL of the object, or null when this resolver does not know it. */
    URL resolveSchemaObject(Database database, SchemaObject object);
}
