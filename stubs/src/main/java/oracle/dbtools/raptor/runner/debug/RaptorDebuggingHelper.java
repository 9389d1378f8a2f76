// Stand-in for the host IDE's raptor debugging helper (oracle.dbtools.raptor.runner.debug.RaptorDebuggingHelper).
package oracle.dbtools.raptor.runner.debug;

public class RaptorDebuggingHelper {
}
