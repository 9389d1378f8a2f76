// Stand-in for the editor library's lexer-driven block renderer (oracle.javatools.editor.language.LexerBlockRenderer).
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.AbstractLexer;
import oracle.javatools.parser.Lexer;

/** Lexes the buffer and maps each token type to a registered style. */
public abstract class LexerBlockRenderer implements BlockRenderer {
    private final TextBuffer textBuffer;

    public LexerBlockRenderer(TextBuffer textBuffer) {
        this.textBuffer = textBuffer;
    }

    protected abstract Lexer createLexer();

    protected abstract String mapTokenToStyleName(int tokenType);

    protected String getDefaultStyleName() {
        return "base-plain-style";
    }

    public void renderBlock(int start, int end, StyleRun out) {
        Lexer lexer = createLexer();
        lexer.setTextBuffer(textBuffer);
        lexer.setPosition(start);
        AbstractLexer.DefaultLexerToken token = new AbstractLexer.DefaultLexerToken();
        StyleRegistry registry = StyleRegistry.getInstance();
        int last = -1;
        while (true) {
            int type = lexer.lex(token);
            int s = token.getStartOffset(), e = token.getEndOffset();
            if (e <= last || s >= end || (e <= s && type == 0))
                break;
            last = e;
            BaseStyle style = registry.lookupStyle(mapTokenToStyleName(type));
            if (style != null)
                out.style(s, e, style);
        }
    }
}
