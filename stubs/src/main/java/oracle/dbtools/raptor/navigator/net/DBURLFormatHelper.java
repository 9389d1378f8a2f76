// Stand-in for the host IDE's navigator URLs of database objects (oracle.dbtools.raptor.navigator.net.DBURLFormatHelper).
package oracle.dbtools.raptor.navigator.net;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * URLs look like sqldev.nav:/connection/catalog/schema/type/name[/type/name...]: each object
 * inside another adds its type and name. They use the protocol handler registered with URL, if
 * any, else one that cannot be read from.
 */
public class DBURLFormatHelper {
    private static final String PROTOCOL = "sqldev.nav";
    private static final URLStreamHandler HANDLER = new URLStreamHandler() {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            throw new IOException("Not readable: " + u);
        }
    };

    public static URL getURL(String protocol, String connection, String catalog, String schema, String type) {
        return build(protocol, Arrays.asList(connection, catalog, schema, type));
    }

    /** The URL with one more segment: the name of an object, or the type of enclosed objects. */
    public static URL getURL(URL url, String name) {
        List<String> s = segments(url);
        if (s == null) {
            return null;
        }
        s.add(name);
        return build(url.getProtocol(), s);
    }

    public static URL getEnclosedTypeURL(URL url, String type) {
        return getURL(url, type);
    }

    /** The URL of the object that holds this one, or null when none does. */
    public static URL getEnclosingURL(URL url) {
        List<String> s = segments(url);
        if (s == null || s.size() < 7) {
            return null;
        }
        return build(url.getProtocol(), s.subList(0, s.size() - 2));
    }

    public static boolean isDBURL(URL url) {
        return url != null && PROTOCOL.equals(url.getProtocol());
    }

    public static String getConnectionName(URL url) {
        return segment(url, 0);
    }

    public static String getSchema(URL url) {
        return segment(url, 2);
    }

    /** The catalog when there is one, else the schema. */
    public static String getCatalogSchema(URL url) {
        String c = segment(url, 1);
        return c != null ? c : getSchema(url);
    }

    /** The type of the innermost object. */
    public static String getBaseType(URL url) {
        List<String> s = segments(url);
        if (s == null || s.size() < 4) {
            return null;
        }
        return s.size() % 2 == 0 ? s.get(s.size() - 1) : s.get(s.size() - 2);
    }

    /** The name of the innermost object, or null for a URL of a type. */
    public static String getName(URL url) {
        List<String> s = segments(url);
        return s == null || s.size() < 5 || s.size() % 2 == 0 ? null : s.get(s.size() - 1);
    }

    private static String segment(URL url, int i) {
        List<String> s = segments(url);
        return s == null || s.size() <= i || s.get(i).isEmpty() ? null : s.get(i);
    }

    private static List<String> segments(URL url) {
        if (!isDBURL(url)) {
            return null;
        }
        List<String> out = new ArrayList<>();
        String path = url.getPath().startsWith("/") ? url.getPath().substring(1) : url.getPath();
        for (String p : path.split("/", -1)) {
            out.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static URL build(String protocol, List<String> parts) {
        StringBuilder sb = new StringBuilder(protocol).append(':');
        for (String p : parts) {
            sb.append('/').append(p == null ? "" : URLEncoder.encode(p, StandardCharsets.UTF_8));
        }
        try {
            return new URL(sb.toString());
        } catch (MalformedURLException unknownProtocol) {
            try {
                return new URL(null, sb.toString(), HANDLER);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(sb.toString(), e);
            }
        }
    }
}
