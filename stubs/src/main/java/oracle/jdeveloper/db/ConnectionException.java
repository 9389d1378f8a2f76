// Stand-in for the host IDE's failure to make a database connection (oracle.jdeveloper.db.ConnectionException).
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
