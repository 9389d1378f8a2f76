// Stand-in for the host IDE's symbols of the SQL grammar (oracle.dbtools.parser.plsql.IdentifiersDb).
package oracle.dbtools.parser.plsql;

public class IdentifiersDb {
    public static final IdentifiersDb instance = new IdentifiersDb();
    public final int subquery = SqlEarley.getInstance().getSymbol("subquery");
}
