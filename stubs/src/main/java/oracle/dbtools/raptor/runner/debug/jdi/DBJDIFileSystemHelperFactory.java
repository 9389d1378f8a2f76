// Stand-in for the host IDE's file system of debugged database sources (oracle.dbtools.raptor.runner.debug.jdi.DBJDIFileSystemHelperFactory).
package oracle.dbtools.raptor.runner.debug.jdi;

/** The database debugger is not part of the stand-in; nothing is registered. */
public class DBJDIFileSystemHelperFactory {
    public static void initialize() {
    }
}
