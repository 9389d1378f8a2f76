// Stand-in for the host IDE's database overlay client (oracle.dbtools.raptor.navigator.DatabaseOverlayClient).
package oracle.dbtools.raptor.navigator;

public class DatabaseOverlayClient {
}
