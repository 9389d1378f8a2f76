// Stand-in for the host IDE's equipped with parser (oracle.dbtools.raptor.plsql.EquippedWithParser).
package oracle.dbtools.raptor.plsql;

public interface EquippedWithParser {
}
