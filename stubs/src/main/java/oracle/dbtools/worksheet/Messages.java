// Stand-in for the host IDE's worksheet command message bundle (oracle.dbtools.worksheet.Messages).
package oracle.dbtools.worksheet;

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
