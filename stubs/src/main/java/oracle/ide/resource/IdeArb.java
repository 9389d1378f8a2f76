// Stand-in for the host IDE's texts (oracle.ide.resource.IdeArb).
package oracle.ide.resource;

public class IdeArb {
    public static String getString(int id) {
        return "Ide." + id;
    }
}
