/*
 * Supplies brace matching with the document's buffer, a lexer and two brace pairs, so only ( ) and
 * [ ] tokens are paired. A brace inside a string or a quoted name belongs to that token and is
 * never a brace token.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.AbstractBraceProvider;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.generic.BraceHelper;

/**
 * Matches the parentheses and brackets of an OLAP expression.
 */
public final class OLAPIBraceProvider extends AbstractBraceProvider {
    /**
     * One helper is shared by all instances. Each pair is given as opening, then closing.
     */
    private static final BraceHelper braceHelper = new BraceHelper(new String[][] { { "(", ")" }, { "[", "]" } });

    private final TextBuffer textBuffer;

    public OLAPIBraceProvider(LanguageSupport langsupp) {
        textBuffer = langsupp.getDocument().getTextBuffer();
    }

    protected TextBuffer getTextBuffer() {
        return textBuffer;
    }

    protected BraceHelper getBraceHelper() {
        return braceHelper;
    }

    protected Lexer getLexer() {
        // A new lexer is returned on each call, so no lexing position is shared between calls.
        return new OLAPILexer();
    }

    protected String getBraceCharacters() {
        return "()[]";
    }

    /**
     * Must agree with getBraceCharacters and with the helper's pairs.
     */
    protected boolean isBraceToken(int tokenType) {
        return tokenType == BaseOLAPILexer.TK_LPAREN || tokenType == BaseOLAPILexer.TK_RPAREN ||
            tokenType == BaseOLAPILexer.TK_LBRACKET || tokenType == BaseOLAPILexer.TK_RBRACKET;
    }
}
