// Stand-in for the host IDE's generator of new file names (oracle.ide.net.DefaultNameGenerator).
package oracle.ide.net;

public class DefaultNameGenerator {
    private final String base;
    private final String extension;
    private int next;

    public DefaultNameGenerator(String base, String extension, int start) {
        this.base = base;
        this.extension = extension;
        this.next = start;
    }

    public String nextName() {
        int n = next++;
        return (n < 0 ? base : base + n) + extension;
    }
}
