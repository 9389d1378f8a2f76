// Stand-in for the host IDE's syntax error finder (oracle.dbtools.parser.plsql.SyntaxError).
package oracle.dbtools.parser.plsql;

import java.util.List;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;

public class SyntaxError {
    public int line;
    public String code;
    public String marker;

    public static SyntaxError checkSyntax(String text, String[] symbols, List<LexerToken> tokens, Earley parser,
            Matrix matrix) {
        // In this stub checkSyntax always gives null, so every text passes as free of syntax
        // errors, whereas the real finder returns a SyntaxError when the parse fails.
        return null;
    }

    public String[] getSuggestions() {
        return new String[0];
    }
}
