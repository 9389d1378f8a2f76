// Stand-in for the host IDE's names of object types for the debugger (oracle.dbtools.raptor.runner.ArgusHelper).
package oracle.dbtools.raptor.runner;

public class ArgusHelper {
    /** The debugger's name of the object type: "PACKAGE BODY" becomes "PACKAGE_BODY". */
    public static String getArgusNameForType(String type) {
        return type == null ? null : type.trim().replace(' ', '_');
    }
}
