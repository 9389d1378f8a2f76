// Stand-in for the host IDE's run settings of projects (oracle.jdeveloper.runner.RunConfigurations).
package oracle.jdeveloper.runner;

import oracle.ide.model.Project;

public class RunConfigurations {
    public static RunConfiguration getRunConfigurationByName(Project project, String name) {
        return null;
    }
}
