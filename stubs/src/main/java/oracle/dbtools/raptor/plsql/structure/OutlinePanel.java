// Stand-in for the host IDE's outline panel (oracle.dbtools.raptor.plsql.structure.OutlinePanel).
package oracle.dbtools.raptor.plsql.structure;

public class OutlinePanel {
}
