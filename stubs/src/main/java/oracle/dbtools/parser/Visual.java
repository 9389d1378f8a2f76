// Stand-in for the host IDE's debug view of a parse matrix (oracle.dbtools.parser.Visual).
package oracle.dbtools.parser;

import java.util.List;

public class Visual {
    public Visual(List<LexerToken> tokens, Earley parser) {
    }

    public void draw(Matrix matrix) {
    }
}
