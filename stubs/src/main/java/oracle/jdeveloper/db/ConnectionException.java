// Stand-in for the host IDE's ConnectionException (oracle.jdeveloper.db.ConnectionException).
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
