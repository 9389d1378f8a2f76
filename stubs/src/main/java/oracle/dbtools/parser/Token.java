// Stand-in for the host IDE's kinds of lexer tokens (oracle.dbtools.parser.Token).
package oracle.dbtools.parser;

public enum Token {
    WS, COMMENT, LINE_COMMENT, IDENTIFIER, DIGITS, QUOTED_STRING, DQUOTED_STRING, OPERATION, AUXILIARY
}
