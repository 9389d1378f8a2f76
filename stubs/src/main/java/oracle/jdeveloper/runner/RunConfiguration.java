// Stand-in for the host IDE's run settings (oracle.jdeveloper.runner.RunConfiguration).
package oracle.jdeveloper.runner;

import java.net.URL;

public class RunConfiguration {
    public static String getDefaultName() {
        return "Default";
    }

    public void setCompileBeforeRun(boolean compile) {
    }

    public void setTargetURL(URL url) {
    }
}
