// Stand-in for the host's top-level database object (oracle.javatools.db.SystemObject).
package oracle.javatools.db;

public interface SystemObject extends DBObject {
}
