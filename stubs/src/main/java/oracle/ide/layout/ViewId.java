// Stand-in for the host IDE's view identifier (oracle.ide.layout.ViewId).
package oracle.ide.layout;

public class ViewId {
    private final String id;

    public ViewId(String id) {
        this.id = id;
    }

    public boolean equals(Object o) {
        return o instanceof ViewId && ((ViewId) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
