// Stand-in for the editor library's brace matcher base (oracle.javatools.editor.language.AbstractBraceProvider).
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.generic.BraceHelper;

/** Matches single-character braces by scanning the buffer and counting nesting. */
public abstract class AbstractBraceProvider implements BraceProvider {
    protected abstract TextBuffer getTextBuffer();

    protected abstract BraceHelper getBraceHelper();

    protected abstract Lexer getLexer();

    protected abstract String getBraceCharacters();

    protected abstract boolean isBraceToken(int tokenType);

    public int findMatchingBrace(int offset) {
        TextBuffer tb = getTextBuffer();
        if (offset < 0 || offset >= tb.getLength())
            return -1;
        char c = tb.getChar(offset);
        if (getBraceCharacters().indexOf(c) < 0)
            return -1;
        for (String[] pair : getBraceHelper().getBraces()) {
            if (pair[0].length() != 1)
                continue;
            char open = pair[0].charAt(0), close = pair[1].charAt(0);
            if (c != open && c != close)
                continue;
            int step = c == open ? 1 : -1, depth = 0;
            for (int i = offset; i >= 0 && i < tb.getLength(); i += step) {
                char x = tb.getChar(i);
                if (x == c)
                    depth++;
                else if (x == (c == open ? close : open) && --depth == 0)
                    return i;
            }
        }
        return -1;
    }
}
