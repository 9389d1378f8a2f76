// Stand-in for the utility library's log (oracle.javatools.util.Log).
package oracle.javatools.util;

import java.util.logging.Logger;

public class Log {
    private static final Logger LOG = Logger.getLogger(Log.class.getName());

    public static void error(String message) {
        LOG.severe(message);
    }
}
