package oracle.olap.app.cubeddl;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits cube DDL text into the tokens of CubeParserConstants. Keywords match in any case; an
 * identifier starts with a letter and goes on with letters, digits, _, $ and #. Quoted identifiers
 * ("...") and string literals ('...') double their quote to contain it. Line and block comments
 * become special tokens. A ';' may end the text.
 */
public class CubeParserTokenManager implements CubeParserConstants {
  public static final int EQUALS = 151, COMMA = 152, LPAREN = 153, RPAREN = 154, DOT = 159;
  private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
  static {
    for (int k = K_ACES; k <= K_ZONE; k++)
      KEYWORDS.put(tokenImage[k].substring(1, tokenImage[k].length() - 1), k);
  }

  private final String text;
  private int pos, line = 1, col = 1;

  public CubeParserTokenManager(Reader reader) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[4096];
    try {
      for (int n; (n = reader.read(buf)) > 0; )
        sb.append(buf, 0, n);
    } catch (IOException e) {
      throw new TokenMgrError(e.toString());
    }
    text = sb.toString();
  }

  private char at(int i) {
    return i < text.length() ? text.charAt(i) : 0;
  }

  private void advance() {
    if (text.charAt(pos++) == '\n') {
      line++;
      col = 1;
    } else
      col++;
  }

  public Token getNextToken() {
    Token special = null;
    while (true) {
      while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
        advance();
      boolean line = at(pos) == '-' && at(pos + 1) == '-';
      if (!line && !(at(pos) == '/' && at(pos + 1) == '*'))
        break;
      int start = pos;
      Token t = begin();
      if (line) {
        while (pos < text.length() && text.charAt(pos) != '\n')
          advance();
      } else {
        int end = text.indexOf("*/", pos + 2);
        if (end < 0)
          throw new TokenMgrError(t.beginLine, t.beginColumn, "Unclosed comment.");
        while (pos < end + 2)
          advance();
      }
      t.kind = line ? LINE_COMMENT : MULTI_LINE_COMMENT;
      finish(t, start);
      t.specialToken = special;
      special = t;
    }
    int start = pos;
    Token t = begin();
    char c = at(pos);
    if (c == ';' && !text.substring(pos + 1).trim().isEmpty()) {
      advance();
      Token next = getNextToken();
      if (next.kind != EOF || pos < text.length())
        throw new TokenMgrError(t.beginLine, t.beginColumn, "Encountered \";\" before the end of the text.");
      Token s = next;
      while (s.specialToken != null)
        s = s.specialToken;
      s.specialToken = special;
      return next;
    }
    if (pos >= text.length() || c == ';') {
      t.kind = EOF;
      t.image = "";
      t.endLine = t.beginLine;
      t.endColumn = t.beginColumn;
      t.specialToken = special;
      return t;
    }
    if (Character.isLetter(c)) {
      while (Character.isLetterOrDigit(at(pos)) || at(pos) == '_' || at(pos) == '$' || at(pos) == '#')
        advance();
      finish(t, start);
      Integer k = KEYWORDS.get(t.image.toUpperCase());
      t.kind = k != null ? k : S_IDENTIFIER;
    } else if (Character.isDigit(c) || c == '.' && Character.isDigit(at(pos + 1))) {
      while (Character.isDigit(at(pos)))
        advance();
      if (at(pos) == '.' && Character.isDigit(at(pos + 1))) {
        advance();
        while (Character.isDigit(at(pos)))
          advance();
      }
      t.kind = S_NUMBER;
      finish(t, start);
    } else if (c == '\'' || c == '"') {
      advance();
      while (true) {
        if (pos >= text.length())
          throw new TokenMgrError(t.beginLine, t.beginColumn, "Unclosed quote.");
        if (text.charAt(pos) == c) {
          advance();
          if (at(pos) != c)
            break;
        }
        advance();
      }
      t.kind = c == '"' ? S_QUOTED_IDENTIFIER : S_SINGLE_QUOTED_IDENTIFIER;
      finish(t, start);
    } else {
      int k = "=,()".indexOf(c);
      if (c == '.')
        t.kind = DOT;
      else if (k >= 0)
        t.kind = EQUALS + k;
      else
        throw new TokenMgrError(t.beginLine, t.beginColumn, "Encountered \"" + c + "\".");
      advance();
      finish(t, start);
    }
    t.specialToken = special;
    return t;
  }

  private Token begin() {
    Token t = new Token();
    t.beginLine = line;
    t.beginColumn = col;
    return t;
  }

  private void finish(Token t, int start) {
    t.image = text.substring(start, pos);
    t.endLine = line;
    t.endColumn = col - 1;
  }
}
