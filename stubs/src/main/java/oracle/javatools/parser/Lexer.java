// Stand-in for the parser library's lexer (oracle.javatools.parser.Lexer).
package oracle.javatools.parser;

import oracle.javatools.buffer.ReadTextBuffer;

public interface Lexer {
    void setTextBuffer(ReadTextBuffer buffer);

    void setPosition(int offset);

    /** Reads the next token into token (may be null) and returns its type. */
    int lex(LexerToken token);
}
