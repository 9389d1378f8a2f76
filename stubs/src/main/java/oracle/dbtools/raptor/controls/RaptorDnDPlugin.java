// Stand-in for the host IDE's raptor dn d plugin (oracle.dbtools.raptor.controls.RaptorDnDPlugin).
package oracle.dbtools.raptor.controls;

public class RaptorDnDPlugin {
}
