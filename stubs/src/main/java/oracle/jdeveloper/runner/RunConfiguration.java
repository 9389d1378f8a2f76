// Stand-in for the host IDE's run settings (oracle.jdeveloper.runner.RunConfiguration).
package oracle.jdeveloper.runner;

import java.net.URL;

public class RunConfiguration {
    private boolean compileBeforeRun = true;
    private URL targetURL;

    public static String getDefaultName() {
        return "Default";
    }

    public void setCompileBeforeRun(boolean compile) {
        compileBeforeRun = compile;
    }

    public void setTargetURL(URL url) {
        targetURL = url;
    }
}
