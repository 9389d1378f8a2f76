// Stand-in for the host IDE's entry point and global state (oracle.ide.Ide).
package oracle.ide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JLabel;
import oracle.ide.config.IdeSettings;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.view.View;

public class Ide {
    private static final Map<String, Integer> CMD_IDS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> CMD_NAMES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_CMD = new AtomicInteger(1000);
    private static final IdeSettings SETTINGS = new IdeSettings();
    private static final KeyStrokeContextRegistry KEYS = new KeyStrokeContextRegistry();
    private static final IdeArgs ARGS = new IdeArgs();
    private static IdeMainWindow mainWindow;
    private static volatile Context context = new Context();
    private static volatile View lastNavigator;

    public static synchronized IdeMainWindow getMainWindow() {
        if (mainWindow == null) {
            mainWindow = new IdeMainWindow();
        }
        return mainWindow;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        context = c == null ? new Context() : c;
    }

    public static View getLastActiveNavigator() {
        return lastNavigator;
    }

    public static void setLastActiveNavigator(View v) {
        lastNavigator = v;
    }

    public static IdeSettings getSettings() {
        return SETTINGS;
    }

    public static KeyStrokeContextRegistry getKeyStrokeContextRegistry() {
        return KEYS;
    }

    public static IdeArgs getIdeArgs() {
        return ARGS;
    }

    public static JLabel getStatusBar() {
        return getMainWindow().getStatusLabel();
    }

    public static String getTrueUserHomeDirectory() {
        return System.getProperty("user.home");
    }

    public static int createCmdID(String name) {
        int id = NEXT_CMD.incrementAndGet();
        CMD_IDS.put(name, id);
        CMD_NAMES.put(id, name);
        return id;
    }

    public static synchronized int findOrCreateCmdID(String name) {
        Integer id = CMD_IDS.get(name);
        return id != null ? id : createCmdID(name);
    }

    public static int findCmdID(String name) {
        Integer id = CMD_IDS.get(name);
        return id != null ? id : -1;
    }

    public static String findCmdName(int id) {
        return CMD_NAMES.get(id);
    }
}
