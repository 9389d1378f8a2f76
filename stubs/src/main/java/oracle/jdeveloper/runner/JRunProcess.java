// Stand-in for the host IDE's run of a source node (oracle.jdeveloper.runner.JRunProcess).
package oracle.jdeveloper.runner;

import oracle.ide.Context;
import oracle.ide.runner.RunProcess;

public class JRunProcess extends RunProcess {
    private final RunConfiguration runConfiguration = new RunConfiguration();

    public JRunProcess(Context context) {
        super(context);
    }

    public RunConfiguration getRunConfiguration() {
        return runConfiguration;
    }

    /** No run values are set here, so each kind gives its default. */
    public Object getValue(String kind, Object defaultValue, String key) {
        return defaultValue;
    }
}
