/*
 * Rebuilds expression text from tokens passed in one at a time through processToken. The
 * whitespace before each token depends on the previous token, the previous token's type, and
 * whether the two touched in the source. The fields last, lastType and lastEnd carry that previous
 * token from one call to the next, and caseDepth counts open CASE blocks so that WHEN, ELSE and
 * END lines can be indented. clear resets all of this state between expressions, and
 * getFormattedSyntax returns the result with outer whitespace trimmed.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

import java.util.Properties;

import oracle.olap.app.syntaxparser.SyntaxTokenListener;

/**
 * Lays out the tokens of an expression: one space between tokens, none inside parentheses or
 * before commas, operators written together stay together, keywords and functions in upper case,
 * and each WHEN, ELSE and END of a CASE on its own indented line.
 */
public class OLAPSyntaxFormatter implements SyntaxTokenListener {
    private static final String INDENT = "  ";
    private final StringBuilder out = new StringBuilder();
    private Properties props;
    private String last;
    private String lastType;
    /**
     * Starts at -1, so no token at a non-negative offset counts as adjacent before any token has
     * been seen.
     */
    private int lastEnd = -1;
    /**
     * Number of CASE tokens seen without a matching END. Each level adds one INDENT before WHEN,
     * ELSE and END lines.
     */
    private int caseDepth;

    public void setProps(Properties props) {
        this.props = props;
    }

    public void clear() {
        out.setLength(0);
        last = null;
        lastType = null;
        lastEnd = -1;
        caseDepth = 0;
    }

    public String getFormattedSyntax() {
        return out.toString().trim();
    }

    public void processToken(String token, String type, int offset) {
        // Line breaks from the source are dropped; line breaks in the output come only from
        // newLine.
        if (Type.NEWLINE.toString().equals(type))
            return;
        String word = token.toUpperCase();
        if (Type.KEYWORD.toString().equals(type) || Type.FUNCTION.toString().equals(type) ||
            word.equals("CASE") || word.equals("WHEN") || word.equals("THEN") || word.equals("ELSE") || word.equals("END"))
            token = word;
        // Adjacent means this token starts exactly where the previous one ended. For example, "<"
        // ending at 7 followed by "=" at offset 7 had no whitespace between them in the source.
        boolean adjacent = offset == lastEnd;
        // END leaves its block before the break, so it lines up with its CASE: "CASE WHEN a THEN b
        // END" becomes "CASE", then "  WHEN a THEN b" at depth 1, then "END" at depth 0. The guard
        // keeps a stray END from driving the depth negative.
        if (word.equals("END") && caseDepth > 0)
            caseDepth--;
        if (word.equals("WHEN") || word.equals("ELSE") || word.equals("END")) {
            newLine(caseDepth);
        } else if (last != null && !last.endsWith("\n") && needsSpace(token, type, adjacent)) {
            out.append(' ');
        } else if (last != null && last.endsWith("\n")) {
            newLine(caseDepth);
        }
        out.append(token);
        if (word.equals("CASE"))
            caseDepth++;
        last = token;
        lastType = type;
        // End offset in the source, compared with the next token's offset to decide adjacency.
        lastEnd = offset + token.length();
    }

    /**
     * The tests run in order. Nothing goes after an opening brace or before a closing brace or
     * comma. "(" hugs a function name, as in "SUM(x)", or a non-operator it touched in the source,
     * but "a = (" keeps its space. Operators that touched stay joined, so "<" then "=" gives "<=",
     * unless the first is a comma.
     */
    private boolean needsSpace(String token, String type, boolean adjacent) {
        if (last.equals("(") || last.equals("[") || token.equals(")") || token.equals("]") || token.equals(","))
            return false;
        if (token.equals("("))
            return !(Type.FUNCTION.toString().equals(lastType) || adjacent && !Type.OPERATOR.toString().equals(lastType));
        if (adjacent && Type.OPERATOR.toString().equals(lastType) && Type.OPERATOR.toString().equals(type) && !last.equals(","))
            return false;
        return true;
    }

    /**
     * Strips trailing spaces, then adds a line break unless the output is empty or already ends in
     * one, so no blank line is produced. Finally it indents by depth.
     */
    private void newLine(int depth) {
        int end = out.length();
        while (end > 0 && out.charAt(end - 1) == ' ')
            end--;
        out.setLength(end);
        if (out.length() > 0 && out.charAt(out.length() - 1) != '\n')
            out.append('\n');
        for (int i = 0; i < depth; i++)
            out.append(INDENT);
    }
}
