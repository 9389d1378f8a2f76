// Stand-in for the host IDE's parser service helpers (oracle.dbtools.util.Service).
package oracle.dbtools.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Service {
    /** Reads a resource that lies beside the class. */
    public static String readFile(Class<?> c, String name) throws IOException {
        try (InputStream in = c.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Resource not found: " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Packs two ints into one long. */
    public static long lPair(int x, int y) {
        return ((long) x << 32) | (y & 0xffffffffL);
    }

    public static int lX(long pair) {
        return (int) (pair >> 32);
    }

    public static int lY(long pair) {
        return (int) pair;
    }
}
