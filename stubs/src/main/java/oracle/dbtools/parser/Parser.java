// Stand-in for the host IDE's base of grammar parsers (oracle.dbtools.parser.Parser).
package oracle.dbtools.parser;

public class Parser {
    /** A rule with symbols as indexes into the parser's symbol table. */
    public static class Tuple {
        public int head;
        public int[] rhs;

        public int size() {
            return rhs.length;
        }
    }

    public String[] allSymbols = new String[0];
    public Tuple[] rules = new Tuple[0];
}
