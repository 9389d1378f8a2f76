// Stand-in for the host IDE's listener of connection closing (oracle.dbtools.raptor.utils.ConnectionDisconnectListener).
package oracle.dbtools.raptor.utils;

public interface ConnectionDisconnectListener {
    void checkDisconnect(ConnectionDetails details) throws DisconnectVetoException;

    void connectionDisconnected(ConnectionDetails details);
}
