// Stand-in for the host IDE's listener of connection changes (oracle.dbtools.raptor.connections.ConnectionListener).
package oracle.dbtools.raptor.connections;

public interface ConnectionListener {
    void connectionAdded(ConnectionEvent e);

    void connectionRemoved(ConnectionEvent e);

    void connectionRenamed(ConnectionEvent e);

    void connectionModified(ConnectionEvent e);

    void connectionOpened(ConnectionEvent e);

    void connectionClosed(ConnectionEvent e);
}
