// Stand-in for the editor library's lexer-driven document renderer (oracle.javatools.editor.language.LexerDocumentRenderer).
package oracle.javatools.editor.language;

import javax.swing.text.StyledDocument;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.Lexer;

/** Resets the document to the plain style, then applies the block renderer's styles. */
public abstract class LexerDocumentRenderer implements DocumentRenderer {
    private final LanguageSupport languageSupport;

    public LexerDocumentRenderer(LanguageSupport languageSupport) {
        this.languageSupport = languageSupport;
    }

    protected TextBuffer getTextBuffer() {
        return languageSupport.getDocument().getTextBuffer();
    }

    protected abstract BlockRenderer createBlockRenderer();

    protected abstract Lexer createLexer();

    public void renderDocument() {
        final StyledDocument doc = languageSupport.getDocument();
        int length = doc.getLength();
        doc.setCharacterAttributes(0, length, StyleRegistry.getInstance().lookupStyle("base-plain-style").getAttributes(), true);
        createBlockRenderer().renderBlock(0, length, new BlockRenderer.StyleRun() {
            public void style(int start, int end, BaseStyle style) {
                doc.setCharacterAttributes(start, end - start, style.getAttributes(), true);
            }
        });
    }
}
