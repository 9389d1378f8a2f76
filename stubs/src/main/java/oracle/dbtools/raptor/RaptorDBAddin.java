// Stand-in for the host IDE's raptor db addin (oracle.dbtools.raptor.RaptorDBAddin).
package oracle.dbtools.raptor;

public class RaptorDBAddin {
}
