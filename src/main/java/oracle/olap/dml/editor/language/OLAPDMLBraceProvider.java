/*
 * Supplies brace matching for OLAP DML over the document's text buffer, taken at construction. It
 * provides a fixed set of bracket pairs, the characters that may begin one, a fresh OLAPLexer to
 * tokenize, and the token codes counted as braces.
 */
package oracle.olap.dml.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.AbstractBraceProvider;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.generic.BraceHelper;
import oracle.javatools.parser.plsql.PlsqlTokens;

public final class OLAPDMLBraceProvider extends AbstractBraceProvider 
                                        implements PlsqlTokens
{
    /**
     * Pairs given to the shared BraceHelper; "<<" and ">>" are two-character braces, which is why
     * '<' and '>' are among the brace characters.
     */
    private static final String BRACES[][] = {
        {"(", ")"},
        {"[", "]"},
        {"<<", ">>"}
        };

    private static final String BRACE_CHARACTERS = "()[]<>";

    protected static final BraceHelper braceHelper = new BraceHelper(BRACES);

    protected TextBuffer textBuffer;

    public OLAPDMLBraceProvider(LanguageSupport langsupp)
    {
        textBuffer = langsupp.getDocument().getTextBuffer();
    }

    protected TextBuffer getTextBuffer()
    {
        return textBuffer;
    }

    protected BraceHelper getBraceHelper()
    {
      return braceHelper;
    }

    /**
     * A new lexer on each call, with comments not skipped by default.
     */
    protected Lexer getLexer()
    {
        return new OLAPLexer();
    }

    protected String getBraceCharacters()
    {
        return BRACE_CHARACTERS;
    }

    protected boolean isBraceToken(int tokenType)
    {
        // These are the codes the block renderer styles as braces: the lexer's tokens for '[',
        // '(', "<<", ']', ')' and ">>".
        switch(tokenType)
        {
            case 78 :
            case 80 :
            case 82 :
            case 91 :
            case 92 :
            case 93 :
                return true;
        }
        return false;
    }

}
