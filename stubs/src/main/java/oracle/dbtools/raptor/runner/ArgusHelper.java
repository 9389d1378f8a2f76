// Stand-in for the host IDE's argus helper (oracle.dbtools.raptor.runner.ArgusHelper).
package oracle.dbtools.raptor.runner;

public class ArgusHelper {
}
