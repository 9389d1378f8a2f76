// Stand-in for the host IDE's background parser (oracle.dbtools.raptor.plsql.BackgroundParser).
package oracle.dbtools.raptor.plsql;

public class BackgroundParser {
}
