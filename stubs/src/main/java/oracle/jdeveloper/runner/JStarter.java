// Stand-in for the host IDE's starter of a source run (oracle.jdeveloper.runner.JStarter).
package oracle.jdeveloper.runner;

import oracle.ide.runner.Starter;

public abstract class JStarter extends Starter {
    protected JRunProcess jrunProcess;

    public JStarter(JRunProcess process, Object target) {
        this.jrunProcess = process;
    }
}
