// Stand-in for the host IDE's worksheet helpers (oracle.dbtools.worksheet.utils.WorksheetUtil).
package oracle.dbtools.worksheet.utils;

import java.net.URL;

public class WorksheetUtil {
    /** Names the editor tab of the worksheet at the URL. */
    public static void setWorksheetTabName(URL url, String name) {
    }
}
