// Stand-in for the parser library's lexer base (oracle.javatools.parser.AbstractLexer).
package oracle.javatools.parser;

import oracle.javatools.buffer.ReadTextBuffer;

public abstract class AbstractLexer implements Lexer {
    protected ReadTextBuffer textBuffer;
    protected int currentPos;

    public void setTextBuffer(ReadTextBuffer buffer) {
        textBuffer = buffer;
    }

    public void setPosition(int offset) {
        currentPos = offset;
    }

    /** The token that lexers fill in. */
    public static class DefaultLexerToken implements LexerToken {
        private int token;
        private int startOffset;
        private int endOffset;

        public int getToken() {
            return token;
        }

        public void setToken(int token) {
            this.token = token;
        }

        public int getStartOffset() {
            return startOffset;
        }

        public void setStartOffset(int startOffset) {
            this.startOffset = startOffset;
        }

        public int getEndOffset() {
            return endOffset;
        }

        public void setEndOffset(int endOffset) {
            this.endOffset = endOffset;
        }
    }
}
