// Stand-in for the parser library's lexer token (oracle.javatools.parser.LexerToken).
package oracle.javatools.parser;

public interface LexerToken {
    int getToken();

    int getStartOffset();

    int getEndOffset();
}
