// Stand-in for the parser library's brace table (oracle.javatools.parser.generic.BraceHelper).
package oracle.javatools.parser.generic;

public class BraceHelper {
    private final String[][] braces;

    /** braces: pairs of {open, close}. */
    public BraceHelper(String[][] braces) {
        this.braces = braces;
    }

    public String[][] getBraces() {
        return braces;
    }
}
