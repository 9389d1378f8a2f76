// Stand-in for the host IDE's dbjdi file system helper factory (oracle.dbtools.raptor.runner.debug.jdi.DBJDIFileSystemHelperFactory).
package oracle.dbtools.raptor.runner.debug.jdi;

public class DBJDIFileSystemHelperFactory {
}
