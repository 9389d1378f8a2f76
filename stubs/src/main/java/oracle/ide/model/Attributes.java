// Stand-in for the host IDE's element attribute flags (oracle.ide.model.Attributes).
package oracle.ide.model;

public class Attributes {
    public void set(ElementAttributes a) {
    }

    public void unset(ElementAttributes a) {
    }
}
