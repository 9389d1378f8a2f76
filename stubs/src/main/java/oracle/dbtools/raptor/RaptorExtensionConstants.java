// Stand-in for the host IDE's raptor extension constants (oracle.dbtools.raptor.RaptorExtensionConstants).
package oracle.dbtools.raptor;

public class RaptorExtensionConstants {
}
