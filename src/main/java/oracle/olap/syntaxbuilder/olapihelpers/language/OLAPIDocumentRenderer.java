/*
 * Binds the expression lexer and the block renderer to an editor document, keeping comments as
 * tokens. isMultiLineToken names the token kinds that can span lines: strings and quoted names,
 * which run to their closing quote or the buffer end, and block comments. Line comments stop
 * before the line break, so they are not listed.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.LexerDocumentRenderer;
import oracle.javatools.parser.Lexer;

/**
 * Renders an OLAP expression document through the expression lexer.
 */
final class OLAPIDocumentRenderer extends LexerDocumentRenderer {
    OLAPIDocumentRenderer(LanguageSupport langsupport) {
        super(langsupport);
    }

    protected BlockRenderer createBlockRenderer() {
        return new OLAPIBlockRenderer(getTextBuffer());
    }

    protected Lexer createLexer() {
        OLAPILexer l = new OLAPILexer();
        l.setSkipComments(false);
        return l;
    }

    public boolean isMultiLineToken(int token) {
        return token == BaseOLAPILexer.TK_STRING || token == BaseOLAPILexer.TK_QUOTED_IDENTIFIER ||
            token == BaseOLAPILexer.TK_BLOCK_COMMENT;
    }
}
