// Stand-in for the host IDE's view or node that owns a background parser (oracle.dbtools.raptor.plsql.EquippedWithParser).
package oracle.dbtools.raptor.plsql;

public interface EquippedWithParser {
    BackgroundParser getParser();
}
