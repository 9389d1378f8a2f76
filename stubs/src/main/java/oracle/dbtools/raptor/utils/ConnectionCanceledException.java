// Stand-in for the host IDE's exception of a connect cancelled by the user (oracle.dbtools.raptor.utils.ConnectionCanceledException).
package oracle.dbtools.raptor.utils;

public class ConnectionCanceledException extends Exception {
    public ConnectionCanceledException(String message) {
        super(message);
    }
}
