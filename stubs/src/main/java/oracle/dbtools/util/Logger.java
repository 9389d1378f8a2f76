// Stand-in for the host IDE's logging helper (oracle.dbtools.util.Logger).
package oracle.dbtools.util;

import java.util.logging.Level;

public class Logger {
    public static void severe(Class<?> c, Throwable t) {
        java.util.logging.Logger.getLogger(c.getName()).log(Level.SEVERE, t.getMessage(), t);
    }

    public static void warn(Class<?> c, Throwable t) {
        java.util.logging.Logger.getLogger(c.getName()).log(Level.WARNING, t.getMessage(), t);
    }

    public static void warn(Class<?> c, String msg) {
        java.util.logging.Logger.getLogger(c.getName()).warning(msg);
    }
}
