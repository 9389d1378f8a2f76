// Stand-in for the host IDE's SQL and PL/SQL Earley parser (oracle.dbtools.parser.plsql.SqlEarley).
package oracle.dbtools.parser.plsql;

import java.util.List;
import java.util.TreeSet;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;

public class SqlEarley extends Earley {
    private static SqlEarley instance;

    private SqlEarley() {
        super(new TreeSet<>());
    }

    public static synchronized SqlEarley getInstance() {
        if (instance == null) {
            instance = new SqlEarley();
        }
        return instance;
    }

    public int recognize(List<LexerToken> tokens) {
        return -1;
    }
}
