// Stand-in for the host IDE's worksheet helpers (oracle.dbtools.worksheet.utils.WorksheetUtil).
package oracle.dbtools.worksheet.utils;

import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

public class WorksheetUtil {
    /** The tab names set for worksheets, by the text of their URL. */
    private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

    /** Names the editor tab of the worksheet at the URL; an open editor's window takes the name. */
    public static void setWorksheetTabName(URL url, String name) {
        NAMES.put(url.toString(), name);
        SwingUtilities.invokeLater(() -> {
            for (Editor e : EditorManager.getEditorManager().getAllEditors()) {
                Node node = e.getContext() == null ? null : e.getContext().getNode();
                Window w = SwingUtilities.getWindowAncestor(e.getGUI());
                if (node != null && url.toString().equals(String.valueOf(node.getURL())) && w instanceof Frame) {
                    ((Frame) w).setTitle(e.getTabName());
                }
            }
        });
    }

    /** The tab name set for the worksheet at the URL, or null. */
    public static String getWorksheetTabName(URL url) {
        return url == null ? null : NAMES.get(url.toString());
    }
}
