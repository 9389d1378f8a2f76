// Stand-in for the host IDE's info panel (oracle.dbtools.raptor.plsql.InfoPanel).
package oracle.dbtools.raptor.plsql;

public class InfoPanel {
}
