// Stand-in for the host's invalid name exception (oracle.javatools.db.InvalidNameException).
package oracle.javatools.db;

public class InvalidNameException extends DBException {
    public InvalidNameException(DBObject object, String message) {
        super(object, message);
    }
}
