// Stand-in for the host IDE's plug-in entry (oracle.ide.Addin).
package oracle.ide;

public interface Addin {
    void initialize();
}
