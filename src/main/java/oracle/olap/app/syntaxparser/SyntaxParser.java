/*
 * Contract for a parser that turns expression text into a ParseNode tree and reports validity and
 * errors; it also tokenizes, formats and notifies state listeners.
 */
package oracle.olap.app.syntaxparser;

import java.util.List;

public interface SyntaxParser {
    /**
     * Returns whether parsing succeeded; this form parses text set earlier through setSyntax, as
     * ParsePatternMatcher's main does.
     */
    public boolean parseSyntax(ParseNode parseTree);

    public boolean parseSyntax(String newSyntax, ParseNode parseTree);

    public boolean isObjectNamesValid();

    public boolean isValid();

    public List<Throwable> getExceptions();

    public void setSyntax(String syntax);

    public String getSyntax();

    public void tokenize(SyntaxTokenListener tokenListener);

    public String formatSyntax(String indentString);

    public void addReservedWord(String word);

    public int[] getTokenBoundaries(int offset);

    public ParseNode getParseNode(int offset, int length);

    public void addSyntaxParserStateListener(SyntaxParserStateListener l);

    public void removeSyntaxParserStateListener(SyntaxParserStateListener l);

}
