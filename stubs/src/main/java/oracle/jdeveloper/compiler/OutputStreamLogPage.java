// Stand-in for the host IDE's log page that writes to a stream (oracle.jdeveloper.compiler.OutputStreamLogPage).
package oracle.jdeveloper.compiler;

import java.io.PrintStream;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogPage;

public class OutputStreamLogPage implements LogPage {
    private final PrintStream out;

    public OutputStreamLogPage(PrintStream out) {
        this.out = out;
    }

    public void log(Object message) {
        out.println(message);
    }

    public void clearAll() {
    }

    public AbstractLogPage getLogPageView() {
        return null;
    }
}
