// Stand-in for the settings library's hash structure (oracle.javatools.data.HashStructure).
package oracle.javatools.data;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A tree of named values: strings, numbers, flags, nested structures and lists of structures. */
public class HashStructure {
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : v.toString();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v.toString());
    }

    public void putBoolean(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public List<HashStructure> getAsList(String key) {
        Object v = values.get(key);
        return v instanceof List ? (List<HashStructure>) v : null;
    }

    /** The nested structure under key, made when absent. */
    public HashStructure getOrCreateHashStructure(String key) {
        return (HashStructure) values.computeIfAbsent(key, k -> new HashStructure());
    }
}
