// Stand-in for the host IDE's starter of a source run (oracle.jdeveloper.runner.JStarter).
package oracle.jdeveloper.runner;

import java.io.File;
import java.util.List;
import oracle.ide.runner.Starter;

public abstract class JStarter extends Starter {
    protected JRunProcess jrunProcess;

    public JStarter(JRunProcess process, Object target) {
        this.jrunProcess = process;
    }

    public File getStartDirectory() {
        return null;
    }

    public String[] getStartCommand() {
        return new String[0];
    }

    public boolean canStart(List list) {
        return true;
    }
}
