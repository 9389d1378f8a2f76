// Stand-in for the utility library's value holder (oracle.javatools.util.Holder).
package oracle.javatools.util;

public class Holder<T> {
    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
