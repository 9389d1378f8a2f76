// Stand-in for the host IDE's Earley parser (oracle.dbtools.parser.Earley).
package oracle.dbtools.parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Earley extends Parser {
    public Map<String, Integer> symbolIndexes = new HashMap<>();
    protected int identifier;

    /**
     * The rules are ignored in this stub, so getSymbol gives -1 for every name, unlike the real
     * parser.
     */
    public Earley(Set<RuleTuple> rules) {
    }

    public int getSymbol(String name) {
        Integer i = symbolIndexes.get(name);
        return i == null ? -1 : i;
    }

    public void parse(List<LexerToken> tokens, Matrix matrix) {
    }

    public ParseNode forest(List<LexerToken> tokens, Matrix matrix) {
        return null;
    }

    protected void initCell00(List<LexerToken> tokens, Matrix matrix) {
    }

    protected void initCell(Matrix matrix, int[] symbols, int position) {
    }

    protected boolean isIdentifier(int idx, List<LexerToken> tokens, int symbol, Integer endToken) {
        return false;
    }
}
