// Stand-in for the host's database object id (oracle.javatools.db.DBObjectID).
package oracle.javatools.db;

public interface DBObjectID {
}
