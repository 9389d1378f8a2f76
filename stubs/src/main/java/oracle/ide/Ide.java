// Stand-in for the host IDE's entry point and global state (oracle.ide.Ide).
package oracle.ide;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.config.IdeSettings;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.view.View;
import oracle.ideimpl.MainFrame;
import oracle.ideimpl.Manifest;
import oracle.jdbc.OracleDriver;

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
    private static Manifest manifest;
    private static List<String> initialized;

    /** Starts the host on the connection of the settings and opens the main window. */
    public static void main(String[] args) throws Exception {
        start();
        SwingUtilities.invokeAndWait(() -> MainFrame.open(manifest).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        }));
    }

    /**
     * Registers the connection of the settings (olap.db.name, .url, .user, .password: system
     * properties over ~/.olap-plugin/connection.properties over a demo database file in that
     * folder), opens it, which seeds a new database, and on the first call reads the manifest and
     * initializes its addins. Returns the addins initialized.
     */
    public static List<String> start() throws Exception {
        File dir = new File(getTrueUserHomeDirectory(), ".olap-plugin");
        Properties s = new Properties();
        s.setProperty("name", "demo");
        s.setProperty("url", "jdbc:h2:" + new File(dir, "demo").getAbsolutePath());
        s.setProperty("user", "OLAPDEMO");
        s.setProperty("password", "olap");
        File file = new File(dir, "connection.properties");
        if (file.exists()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                s.load(in);
            }
        }
        for (String k : new String[] { "name", "url", "user", "password" }) {
            s.setProperty(k, System.getProperty("olap.db." + k, s.getProperty(k)));
        }
        String name = s.getProperty("name");
        String url = s.getProperty("url");
        Properties info = new Properties();
        info.setProperty("user", s.getProperty("user"));
        info.setProperty("password", s.getProperty("password"));
        Connections.getInstance().addConnection(name, () -> new OracleDriver().connect(url, info));
        Connections.setActiveConnectionName(name);
        Connections.getInstance().getConnection(name);
        if (manifest == null) {
            manifest = Manifest.load();
            initialized = manifest.apply();
        }
        return initialized;
    }

    /** The plug-in's manifest, once the host has started. */
    public static Manifest getManifest() {
        return manifest;
    }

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
