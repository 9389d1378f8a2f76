// Stand-in for the host IDE's task error text helper (oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils).
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskUtils {
    /** The message of the innermost cause that has one. */
    public static String getErrorMessage(Throwable t) {
        String msg = null;
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c.getLocalizedMessage() != null) {
                msg = c.getLocalizedMessage();
            }
        }
        return msg != null ? msg : String.valueOf(t);
    }
}
