// Stand-in for the host IDE's worksheet helpers (oracle.dbtools.worksheet.utils.WorksheetUtil).
package oracle.dbtools.worksheet.utils;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WorksheetUtil {
    private static final Map<URL, String> TAB_NAMES = new ConcurrentHashMap<>();

    /** Names the editor tab of the worksheet at the URL. */
    public static void setWorksheetTabName(URL url, String name) {
        TAB_NAMES.put(url, name);
    }

    public static String getWorksheetTabName(URL url) {
        return TAB_NAMES.get(url);
    }
}
