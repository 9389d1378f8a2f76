// Stand-in for the host IDE's connection message bundle (oracle.dbtools.raptor.ConnectionArb).
package oracle.dbtools.raptor;

import oracle.dbtools.raptor.utils.MessagesBase;

public class ConnectionArb extends MessagesBase {
    private static final ConnectionArb INSTANCE = new ConnectionArb();

    private ConnectionArb() {
        super(ConnectionArb.class.getName(), ConnectionArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
