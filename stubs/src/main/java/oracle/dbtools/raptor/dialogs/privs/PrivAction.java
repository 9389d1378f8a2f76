// Stand-in for the host IDE's priv action (oracle.dbtools.raptor.dialogs.privs.PrivAction).
package oracle.dbtools.raptor.dialogs.privs;

public class PrivAction {
}
