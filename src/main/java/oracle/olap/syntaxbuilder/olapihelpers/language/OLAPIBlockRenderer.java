/*
 * Maps each lexer token code to an editor style name so the editor can color an expression. The
 * lexer it creates keeps comments, so they reach the comment style. Codes at or above
 * OLAPILexer.KW_base, which the keyword table supplies, get the keyword style; any other unlisted
 * code falls back to the default style.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.LexerBlockRenderer;
import oracle.javatools.parser.Lexer;

/**
 * Styles the tokens of an OLAP expression.
 */
public class OLAPIBlockRenderer extends LexerBlockRenderer {
    public OLAPIBlockRenderer(TextBuffer textBuffer) {
        super(textBuffer);
    }

    protected Lexer createLexer() {
        OLAPILexer l = new OLAPILexer();
        // Keeps TK_LINE_COMMENT and TK_BLOCK_COMMENT tokens flowing to mapTokenToStyleName instead
        // of being skipped.
        l.setSkipComments(false);
        return l;
    }

    protected String mapTokenToStyleName(int tokenType) {
        switch (tokenType) {
        case BaseOLAPILexer.TK_IDENTIFIER:
        case BaseOLAPILexer.TK_QUOTED_IDENTIFIER:
            return OLAPIStyles.OLAPI_IDENTIFIER_STYLE;
        case BaseOLAPILexer.TK_NUMBER:
            return OLAPIStyles.OLAPI_NUMBER_STYLE;
        case BaseOLAPILexer.TK_STRING:
            return OLAPIStyles.OLAPI_STRING_STYLE;
        case BaseOLAPILexer.TK_LINE_COMMENT:
        case BaseOLAPILexer.TK_BLOCK_COMMENT:
            return OLAPIStyles.OLAPI_COMMENT_STYLE;
        case BaseOLAPILexer.TK_LPAREN:
        case BaseOLAPILexer.TK_RPAREN:
        case BaseOLAPILexer.TK_LBRACKET:
        case BaseOLAPILexer.TK_RBRACKET:
            return OLAPIStyles.OLAPI_BRACE_STYLE;
        case BaseOLAPILexer.TK_OPERATOR:
            return OLAPIStyles.OLAPI_OPERATOR_STYLE;
        }
        // Only codes not matched by the switch reach this range test.
        return tokenType >= OLAPILexer.KW_base ? OLAPIStyles.OLAPI_KEYWORD_STYLE : getDefaultStyleName();
    }
}
