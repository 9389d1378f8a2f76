// Stand-in for the host IDE's veto of a connection close (oracle.dbtools.raptor.utils.DisconnectVetoException).
package oracle.dbtools.raptor.utils;

public class DisconnectVetoException extends Exception {
    public DisconnectVetoException(ConnectionDetails details, String message) {
        super(message);
    }
}
