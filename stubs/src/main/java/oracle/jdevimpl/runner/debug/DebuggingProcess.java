// Stand-in for the host IDE's debug run (oracle.jdevimpl.runner.debug.DebuggingProcess).
package oracle.jdevimpl.runner.debug;

import oracle.ide.Context;
import oracle.jdeveloper.runner.JRunProcess;

public class DebuggingProcess extends JRunProcess {
    public DebuggingProcess(Context context) {
        super(context);
    }
}
