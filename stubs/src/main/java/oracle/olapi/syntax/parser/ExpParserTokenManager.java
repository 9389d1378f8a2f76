// Stand-in for the OLAP expression language's lexer (oracle.olapi.syntax.parser.ExpParserTokenManager).
package oracle.olapi.syntax.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import oracle.olapi.syntax.KeywordCatalog;
import oracle.olapi.syntax.SyntaxException;

/** Splits text into tokens; comments and white space are skipped. Words are matched case-insensitively. */
public class ExpParserTokenManager implements ExpParserConstants {
  private String s;
  private int pos;
  private int line;
  private int col;

  public ExpParserTokenManager(Reader reader, IdentifierResolver resolver, boolean flag) {
    ReInit(reader);
  }

  private static final List<String> WORDS = new ArrayList<String>(KeywordCatalog.KEYWORD_MAP.keySet());

  static String[] keywords() {
    return WORDS.toArray(new String[0]);
  }

  public void ReInit(Reader reader) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[4096];
    try {
      for (int n; (n = reader.read(buf)) > 0;)
        sb.append(buf, 0, n);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    s = sb.toString();
    pos = 0;
    line = 1;
    col = 1;
  }

  private char at(int i) {
    return i < s.length() ? s.charAt(i) : '\0';
  }

  private void skip(int n) {
    for (; n > 0 && pos < s.length(); n--, pos++) {
      if (s.charAt(pos) == '\n') {
        line++;
        col = 1;
      } else
        col++;
    }
  }

  public Token getNextToken() {
    while (pos < s.length()) {
      if (Character.isWhitespace(at(pos)))
        skip(1);
      else if (s.startsWith("--", pos))
        skip(s.indexOf('\n', pos) < 0 ? s.length() - pos : s.indexOf('\n', pos) - pos);
      else if (s.startsWith("/*", pos))
        skip(s.indexOf("*/", pos + 2) < 0 ? s.length() - pos : s.indexOf("*/", pos + 2) + 2 - pos);
      else
        break;
    }
    int l = line, c = col, start = pos;
    char ch = at(pos);
    int kind;
    if (pos >= s.length())
      return new Token(EOF, "", l, c);
    if (Character.isLetter(ch)) {
      int e = pos + 1;
      while (Character.isLetterOrDigit(at(e)) || at(e) == '_' || at(e) == '$' || at(e) == '#')
        e++;
      int k = WORDS.indexOf(s.substring(pos, e).toUpperCase());
      // Keyword kinds here are 1 plus the word's position in KeywordCatalog.KEYWORD_MAP's key
      // order, and operator kinds come right after them, so these kind numbers move whenever that
      // catalog changes. A JavaCC-built lexer, by contrast, gives each token kind a fixed named
      // constant.
      kind = k < 0 ? IDENTIFIER : 1 + k;
      skip(e - pos);
    } else if (Character.isDigit(ch) || ch == '.' && Character.isDigit(at(pos + 1))) {
      int e = pos;
      while (Character.isDigit(at(e)))
        e++;
      if (at(e) == '.' && Character.isDigit(at(e + 1)) || at(e) == '.' && e == pos)
        for (e++; Character.isDigit(at(e));)
          e++;
      if ((at(e) == 'E' || at(e) == 'e') && (Character.isDigit(at(e + 1)) || "+-".indexOf(at(e + 1)) >= 0 && Character.isDigit(at(e + 2))))
        for (e += 2; Character.isDigit(at(e));)
          e++;
      kind = NUMBER_LITERAL;
      skip(e - pos);
    } else if (ch == '\'' || ch == '"') {
      int e = pos + 1;
      while (e < s.length() && (at(e) != ch || ch == '\'' && at(e + 1) == ch))
        e += at(e) == ch ? 2 : 1;
      if (e >= s.length())
        throw new SyntaxException(s.substring(pos), l, c, ch == '"' ? "a closing double quote" : "a closing quote");
      kind = ch == '"' ? IDENTIFIER : STRING_LITERAL;
      skip(e + 1 - pos);
    } else {
      int k = 0;
      while (k < OPERATORS.length && !s.startsWith(OPERATORS[k], pos))
        k++;
      if (k == OPERATORS.length)
        throw new SyntaxException(String.valueOf(ch), l, c, null);
      kind = 1 + WORDS.size() + k;
      skip(OPERATORS[k].length());
    }
    return new Token(kind, s.substring(start, pos), l, c);
  }
}
