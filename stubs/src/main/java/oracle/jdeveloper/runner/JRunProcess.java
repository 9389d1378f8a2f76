// Stand-in for the host IDE's run of a source node (oracle.jdeveloper.runner.JRunProcess).
package oracle.jdeveloper.runner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import oracle.ide.Context;
import oracle.ide.runner.RunProcess;

public class JRunProcess extends RunProcess {
    private final RunConfiguration runConfiguration = new RunConfiguration();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public JRunProcess(Context context) {
        super(context);
    }

    public RunConfiguration getRunConfiguration() {
        return runConfiguration;
    }

    public Object getValue(String kind, Object defaultValue, String key) {
        return values.getOrDefault(kind + "." + key, defaultValue);
    }
}
