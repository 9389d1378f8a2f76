// Stand-in for the host IDE's history of run statements (oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory).
package oracle.dbtools.worksheet.sqlhistory;

import java.util.ArrayList;
import java.util.List;

/** Keeps the statements and scripts run in this session, newest last. */
public class SqlEditorHistory {
    public static final String TYPE_SQL_HISTORY = "SQL";
    public static final String TYPE_SCRIPT_HISTORY = "SCRIPT";
    private static final SqlEditorHistory INSTANCE = new SqlEditorHistory();
    private final List<String[]> entries = new ArrayList<>();

    public static SqlEditorHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void saveSql(String sql, String connection, String type, float seconds) {
        entries.add(new String[] { sql, connection, type, Float.toString(seconds) });
    }
}
