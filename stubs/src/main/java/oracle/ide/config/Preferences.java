// Stand-in for the host IDE's preferences: a property store kept in a file under the user's home (oracle.ide.config.Preferences).
package oracle.ide.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage {
    /**
     * Preferences live in a properties file under the user's home, with keys split once at the
     * first slash, so only one level of nested structures survives a save and load, unlike the
     * IDE, which keeps them as XML in its system folder.
     */
    private static final File FILE = new File(System.getProperty("user.home"), ".olap-ide/preferences.properties");
    private static Preferences instance;
    private final Store root = new Store();

    /** A structure that remembers its entries so that they can be written out. */
    private static class Store extends HashStructure {
        final Map<String, Object> entries = new ConcurrentHashMap<>();

        public void put(String key, Object value) {
            super.put(key, value);
            if (value == null) {
                entries.remove(key);
            } else {
                entries.put(key, value);
            }
        }

        public HashStructure getOrCreateHashStructure(String key) {
            Object v = get(key);
            if (v instanceof HashStructure) {
                return (HashStructure) v;
            }
            Store s = new Store();
            put(key, s);
            return s;
        }
    }

    public static synchronized Preferences getPreferences() {
        if (instance == null) {
            instance = new Preferences();
            instance.load();
        }
        return instance;
    }

    public HashStructure getProperties() {
        return root;
    }

    private void load() {
        if (!FILE.exists()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(FILE.toPath())) {
            p.load(in);
        } catch (IOException e) {
            return;
        }
        for (String name : p.stringPropertyNames()) {
            int i = name.indexOf('/');
            HashStructure target = i < 0 ? root : root.getOrCreateHashStructure(name.substring(0, i));
            target.put(name.substring(i + 1), p.getProperty(name));
        }
    }

    /** Writes every setting to the file. */
    public void save() throws IOException {
        Properties p = new Properties();
        for (Map.Entry<String, Object> e : root.entries.entrySet()) {
            if (e.getValue() instanceof Store) {
                for (Map.Entry<String, Object> s : ((Store) e.getValue()).entries.entrySet()) {
                    p.setProperty(e.getKey() + "/" + s.getKey(), String.valueOf(s.getValue()));
                }
            } else {
                p.setProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        FILE.getParentFile().mkdirs();
        try (OutputStream out = Files.newOutputStream(FILE.toPath())) {
            p.store(out, null);
        }
    }
}
