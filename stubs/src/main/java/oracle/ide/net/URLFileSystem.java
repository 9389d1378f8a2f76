// Stand-in for the host IDE's file system over URLs; each protocol has a helper, local files by default (oracle.ide.net.URLFileSystem).
package oracle.ide.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URLFileSystem {
    private static final URLFileSystemHelper DEFAULT = new URLFileSystemHelper();
    private static final Map<String, URLFileSystemHelper> HELPERS = new ConcurrentHashMap<>();

    public static void registerHelper(String protocol, URLFileSystemHelper helper) {
        HELPERS.put(protocol, helper);
    }

    private static URLFileSystemHelper helper(URL url) {
        return HELPERS.getOrDefault(url.getProtocol(), DEFAULT);
    }

    public static boolean exists(URL url) {
        return helper(url).exists(url);
    }

    /** False when the helper could not delete it. */
    public static boolean delete(URL url) {
        try {
            helper(url).delete(url);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getPath(URL url) {
        return helper(url).getPath(url);
    }

    public static String getPlatformPathName(URL url) {
        return helper(url).getPlatformPathName(url);
    }

    public static String getFileName(URL url) {
        return helper(url).getFileName(url);
    }

    public static String getSuffix(URL url) {
        String name = getFileName(url);
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i);
    }

    public static OutputStream openOutputStream(URL url) throws IOException {
        return helper(url).openOutputStream(url);
    }

    public static void copy(URL from, URL to) throws IOException {
        try (InputStream in = from.openStream(); OutputStream out = openOutputStream(to)) {
            in.transferTo(out);
        }
    }
}
