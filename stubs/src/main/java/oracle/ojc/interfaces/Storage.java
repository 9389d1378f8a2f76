// Stand-in for the compiler's source storage with properties (oracle.ojc.interfaces.Storage).
package oracle.ojc.interfaces;

public interface Storage {
    Object getProperty(String key);

    void setProperty(String key, Object value);
}
