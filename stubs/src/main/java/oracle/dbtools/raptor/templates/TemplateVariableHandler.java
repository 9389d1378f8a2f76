// Stand-in for the host IDE's handlers of code template variables (oracle.dbtools.raptor.templates.TemplateVariableHandler).
package oracle.dbtools.raptor.templates;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Maps a variable such as "#user#" to the class that gives its value. */
public class TemplateVariableHandler {
    private static final Map<String, Class<?>> VARIABLES = new ConcurrentHashMap<>();

    public static Map<String, Class<?>> getVariablesMap() {
        return VARIABLES;
    }
}
