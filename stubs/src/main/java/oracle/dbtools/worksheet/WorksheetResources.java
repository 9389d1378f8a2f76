// Stand-in for the host IDE's worksheet message bundle (oracle.dbtools.worksheet.WorksheetResources).
package oracle.dbtools.worksheet;

import oracle.dbtools.raptor.utils.MessagesBase;

public class WorksheetResources extends MessagesBase {
    private static final WorksheetResources INSTANCE = new WorksheetResources();

    private WorksheetResources() {
        super(WorksheetResources.class.getName(), WorksheetResources.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }
}
