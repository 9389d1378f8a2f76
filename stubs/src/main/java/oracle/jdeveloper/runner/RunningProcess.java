// Stand-in for the host IDE's plain run (oracle.jdeveloper.runner.RunningProcess).
package oracle.jdeveloper.runner;

import oracle.ide.Context;

public class RunningProcess extends JRunProcess {
    public RunningProcess(Context context) {
        super(context);
    }
}
