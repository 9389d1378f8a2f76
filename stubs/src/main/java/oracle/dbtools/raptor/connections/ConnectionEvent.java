// Stand-in for the host IDE's connection change event (oracle.dbtools.raptor.connections.ConnectionEvent).
package oracle.dbtools.raptor.connections;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
    private final String name;

    public ConnectionEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getConnectionName() {
        return name;
    }
}
