// Stand-in for the host IDE's general helpers (oracle.ide.util.IdeUtil).
package oracle.ide.util;

public class IdeUtil {
    public static String getIdeEncoding() {
        return "UTF-8";
    }
}
