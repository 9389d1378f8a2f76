// Stand-in for the utility library's closure run on the event thread (oracle.javatools.util.SwingClosure).
package oracle.javatools.util;

import java.lang.reflect.InvocationTargetException;
import javax.swing.SwingUtilities;

/** Runs runImpl on the event thread and waits for it. */
public abstract class SwingClosure {
    protected abstract void runImpl() throws Exception;

    public void run() throws ClosureException {
        final Exception[] failure = new Exception[1];
        Runnable r = () -> {
            try {
                runImpl();
            } catch (Exception e) {
                failure[0] = e;
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new ClosureException(e);
        }
        if (failure[0] != null)
            throw new ClosureException(failure[0]);
    }
}
