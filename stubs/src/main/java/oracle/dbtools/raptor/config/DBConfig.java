// Stand-in for the host IDE's database preferences (oracle.dbtools.raptor.config.DBConfig).
package oracle.dbtools.raptor.config;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.config.Preferences;
import oracle.javatools.data.ChangeInfo;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.StructureChangeEvent;
import oracle.javatools.data.StructureChangeListener;
import oracle.ide.net.URLFactory;

/**
 * Preference values by key: those set in the preferences' "DBConfig" entries (the preferences file's
 * lines such as DBConfig/AUTOFORMAT=true, and what putInt sets), else the host's defaults;
 * listeners hear of each change.
 */
public class DBConfig {
    private static final DBConfig INSTANCE = new DBConfig();
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final List<StructureChangeListener> listeners = new CopyOnWriteArrayList<>();

    private DBConfig() {
        values.put("PLSQLOPTIMLEVEL", "2");
        values.put("PROMPTWHENCLOSE", Boolean.TRUE);
        values.put("WORKSHEETCLOSE", Boolean.TRUE);
        values.put("READONLYSQLEDITORS", Boolean.FALSE);
        values.put("AUTOPINPLSQLEDITORS", Boolean.FALSE);
        values.put("MAXOPENPLSQLEDITORS", "10");
        values.put("AUTOFORMAT", Boolean.FALSE);
        values.put("UNSHAREDWORKSHEETOPEN", Boolean.FALSE);
        values.put("GLOGIN", Boolean.FALSE);
        values.put("AUTOCOMMIT", Boolean.FALSE);
        values.put("REINIT_ON_EXIT", Boolean.TRUE);
        values.put("DEFAULTPATH", System.getProperty("user.home"));
    }

    public static DBConfig getInstance() {
        return INSTANCE;
    }

    private static HashStructure saved() {
        return Preferences.getPreferences().getProperties().getOrCreateHashStructure("DBConfig");
    }

    private Object value(String key) {
        Object v = saved().get(key);
        return v != null ? v : values.get(key);
    }

    /** The flag, or null when it is not set. */
    public Boolean getBoolean(String key) {
        Object v = value(key);
        return v == null ? null : Boolean.valueOf(v.toString());
    }

    public String getString(String key) {
        Object v = value(key);
        return v == null ? null : v.toString();
    }

    public int getInt(String key) {
        Object v = value(key);
        return v == null ? 0 : Integer.parseInt(v.toString().trim());
    }

    public void putInt(String key, int value) {
        saved().put(key, Integer.toString(value));
        StructureChangeEvent ev = new StructureChangeEvent(this,
                Collections.singletonList(new ChangeInfo(key, Integer.toString(value))));
        for (StructureChangeListener l : listeners) {
            l.structureValuesChanged(ev);
        }
    }

    public void addStructureChangeListener(StructureChangeListener l) {
        listeners.add(l);
    }

    /** The NLS session settings to use, by parameter name. */
    public Map<String, String> getNLSMap() {
        return new HashMap<>();
    }

    /** The directory of script files: the DEFAULTPATH setting. */
    public URL getScriptDirectory() {
        return URLFactory.newDirURL(getString("DEFAULTPATH"));
    }
}
