/*
 * Splits an expression buffer into tokens, one per call to lex, advancing the inherited currentPos
 * through textBuffer. lex skips whitespace, lets next classify a token from its first one or two
 * characters, and writes the type and the start and end offsets into the caller's token. With
 * skipComments set, comment tokens are consumed and lexing repeats. Names are looked up in the
 * keyword table given by the subclass; every other token gets one of the fixed codes below, and 0
 * marks the end of the buffer.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import oracle.javatools.parser.AbstractLexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.util.KeywordTable;

/**
 * Lexer of OLAP expressions: names (keywords from the table), "quoted names", numbers, 'text',
 * -- and block comments, braces and operators. The token codes are those the block renderer and
 * the brace provider map.
 */
abstract class BaseOLAPILexer extends AbstractLexer {
    static final int TK_IDENTIFIER = 16;
    static final int TK_QUOTED_IDENTIFIER = 17;
    static final int TK_NUMBER = 32;
    static final int TK_STRING = 33;
    static final int TK_LINE_COMMENT = 48;
    static final int TK_BLOCK_COMMENT = 49;
    static final int TK_OPERATOR = 70;
    static final int TK_LPAREN = 78;
    static final int TK_LBRACKET = 80;
    static final int TK_RPAREN = 91;
    static final int TK_RBRACKET = 92;

    private final KeywordTable keywordTable;
    /**
     * When true, lex never returns a comment token. The renderers in this package set it false so
     * comments can be styled.
     */
    private boolean skipComments;

    protected BaseOLAPILexer(KeywordTable keywordTable) {
        this.keywordTable = keywordTable;
    }

    public void setSkipComments(boolean skip) {
        skipComments = skip;
    }

    public int lex(LexerToken token) {
        int n = textBuffer.getLength();
        int type;
        int start;
        do {
            while (currentPos < n && Character.isWhitespace(textBuffer.getChar(currentPos)))
                currentPos++;
            start = currentPos;
            // next is only called while at least one character remains.
            type = currentPos < n ? next(n) : 0;
        } while (skipComments && (type == TK_LINE_COMMENT || type == TK_BLOCK_COMMENT));
        // A null token lets a caller ask for the type alone.
        if (token != null) {
            // The token passed in must be a DefaultLexerToken; any other LexerToken fails this
            // cast.
            DefaultLexerToken t = (DefaultLexerToken) token;
            t.setToken(type);
            t.setStartOffset(start);
            t.setEndOffset(currentPos);
        }
        return type;
    }

    private int next(int n) {
        int start = currentPos;
        char c = textBuffer.getChar(currentPos++);
        char d = currentPos < n ? textBuffer.getChar(currentPos) : 0;
        if (Character.isLetter(c) || c == '_') {
            while (currentPos < n && isNamePart(textBuffer.getChar(currentPos)))
                currentPos++;
            // A name the table knows gets its keyword code; anything else is an identifier. Since
            // '.', '$' and '#' continue a name, "a.b" is a single token.
            int kw = keywordTable.lookupKeyword(textBuffer, start, currentPos, 0);
            return kw >= 0 ? kw : TK_IDENTIFIER;
        }
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(d))) {
            // Digits and dots are taken greedily, so "1.2.3" is one number; no sign or exponent is
            // read.
            while (currentPos < n && (Character.isDigit(textBuffer.getChar(currentPos)) || textBuffer.getChar(currentPos) == '.'))
                currentPos++;
            return TK_NUMBER;
        }
        switch (c) {
        case '\'':
        case '"':
            // A doubled quote is an escape: in 'it''s' the quote after "it" is followed by
            // another, so both are consumed and scanning goes on. An unterminated string or quoted
            // name runs to the end of the buffer.
            while (currentPos < n) {
                if (textBuffer.getChar(currentPos++) == c) {
                    if (currentPos < n && textBuffer.getChar(currentPos) == c)
                        currentPos++;
                    else
                        break;
                }
            }
            return c == '\'' ? TK_STRING : TK_QUOTED_IDENTIFIER;
        // A single minus is an operator. "--" starts a comment that stops before the next line
        // break, which is left for the whitespace skip.
        case '-':
            if (d != '-')
                return TK_OPERATOR;
            while (currentPos < n && textBuffer.getChar(currentPos) != '\n')
                currentPos++;
            return TK_LINE_COMMENT;
        case '/':
            if (d != '*')
                return TK_OPERATOR;
            currentPos++;
            while (currentPos < n && !(textBuffer.getChar(currentPos - 1) == '*' && textBuffer.getChar(currentPos) == '/' && currentPos - 1 > start + 1))
                currentPos++;
            // An unclosed comment ends at the buffer end, not past it.
            currentPos = Math.min(n, currentPos + 1);
            return TK_BLOCK_COMMENT;
        case '(':
            return TK_LPAREN;
        case ')':
            return TK_RPAREN;
        case '[':
            return TK_LBRACKET;
        case ']':
            return TK_RBRACKET;
        default:
            // Two-character operators pair a first character from "=<>!|" with a second from
            // "=<>|", such as "<=", "<>", "!=" and "||". Every other character, commas included,
            // is a one-character operator.
            if ("=<>!|".indexOf(c) >= 0 && "=<>|".indexOf(d) >= 0)
                currentPos++;
            return TK_OPERATOR;
        }
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '.';
    }
}
