// Stand-in for the host IDE's reader of EBNF grammar files (oracle.dbtools.parser.EBNF).
package oracle.dbtools.parser;

import java.util.List;
import java.util.Set;

public class EBNF {
    public static ParseNode parseGrammarFile(List<LexerToken> tokens, String text) {
        return null;
    }

    public static void grammar(ParseNode root, List<LexerToken> tokens, Set<RuleTuple> rules) {
    }
}
