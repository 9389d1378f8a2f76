// Stand-in for the host IDE's code editor message bundle (oracle.dbtools.raptor.plsql.Messages).
package oracle.dbtools.raptor.plsql;

import oracle.dbtools.raptor.utils.MessagesBase;

public class Messages extends MessagesBase {
    private static final Messages INSTANCE = new Messages();

    private Messages() {
        super(Messages.class.getName(), Messages.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
