// Stand-in for the host IDE's SQL lexer token (oracle.dbtools.parser.LexerToken).
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

/** A token: its text, its [begin,end) offsets in the input and its kind. */
public class LexerToken {
    private static final String[] OPERATORS = { "||", ":=", "=>", "<=", ">=", "!=", "<>", "^=", "**", ".." };

    public String content;
    public int begin;
    public int end;
    public Token type;

    public LexerToken(CharSequence content, int begin, int end, Token type) {
        this.content = content.toString();
        this.begin = begin;
        this.end = end;
        this.type = type;
    }

    /** The tokens of the text without white space and comments. */
    public static List<LexerToken> parse(String text) {
        return parse(text, false);
    }

    /** The tokens of the text; white space and comments are kept when keepWsAndComments is true. */
    public static List<LexerToken> parse(String text, boolean keepWsAndComments) {
        List<LexerToken> out = new ArrayList<>();
        int n = text.length();
        int i = 0;
        while (i < n) {
            char c = text.charAt(i);
            int j = i + 1;
            Token t;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(text.charAt(j))) {
                    j++;
                }
                t = Token.WS;
            } else if (text.startsWith("--", i)) {
                j = text.indexOf('\n', i);
                j = j < 0 ? n : j;
                t = Token.LINE_COMMENT;
            } else if (text.startsWith("/*", i)) {
                j = text.indexOf("*/", i + 2);
                j = j < 0 ? n : j + 2;
                t = Token.COMMENT;
            } else if (c == '\'' || c == '"') {
                while (j < n && !(text.charAt(j) == c && (j + 1 >= n || text.charAt(j + 1) != c))) {
                    j += text.charAt(j) == c ? 2 : 1;
                }
                j = Math.min(j + 1, n);
                t = c == '\'' ? Token.QUOTED_STRING : Token.DQUOTED_STRING;
            } else if (Character.isDigit(c)) {
                while (j < n && (Character.isDigit(text.charAt(j)) || text.charAt(j) == '.'
                        && j + 1 < n && Character.isDigit(text.charAt(j + 1)))) {
                    j++;
                }
                t = Token.DIGITS;
            } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || "_$#".indexOf(text.charAt(j)) >= 0)) {
                    j++;
                }
                t = Token.IDENTIFIER;
            } else {
                for (String op : OPERATORS) {
                    if (text.startsWith(op, i)) {
                        j = i + op.length();
                        break;
                    }
                }
                t = Token.OPERATION;
            }
            if (keepWsAndComments || (t != Token.WS && t != Token.COMMENT && t != Token.LINE_COMMENT)) {
                out.add(new LexerToken(text.substring(i, j), i, j, t));
            }
            i = j;
        }
        return out;
    }

    public static void print(List<LexerToken> tokens) {
        for (LexerToken t : tokens) {
            t.print();
        }
    }

    public void print() {
        System.out.println(this);
    }

    @Override
    public String toString() {
        return begin + "-" + end + " " + type + " " + content;
    }
}
