package oracle.olap.app;

/**
 * String settings kept by the host between sessions.
 */
public interface Preferences {
    public String get(String key);

    public void set(String key, String value);
}
