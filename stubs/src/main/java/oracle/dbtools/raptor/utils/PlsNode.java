// Stand-in for the host IDE's pls node (oracle.dbtools.raptor.utils.PlsNode).
package oracle.dbtools.raptor.utils;

public class PlsNode {
}
