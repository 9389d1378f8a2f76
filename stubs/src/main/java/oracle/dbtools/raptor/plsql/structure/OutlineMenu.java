// Stand-in for the host IDE's outline menu (oracle.dbtools.raptor.plsql.structure.OutlineMenu).
package oracle.dbtools.raptor.plsql.structure;

public class OutlineMenu {
}
