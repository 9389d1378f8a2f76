// Stand-in for the OLAP expression language's token kinds (oracle.olapi.syntax.parser.ExpParserConstants).
package oracle.olapi.syntax.parser;

public interface ExpParserConstants {
  int EOF = 0;
  /** Plain and double-quoted names. */
  int IDENTIFIER = 191;
  int STRING_LITERAL = 192;
  int NUMBER_LITERAL = 193;

  /** Operators, in kind order after the keywords. */
  String[] OPERATORS = {"||", "!=", "<>", "^=", "<=", ">=", "(", ")", "[", "]", ",", ".", "+", "-", "*", "/",
    "=", "<", ">", "?", ":"};

  /** Images by kind: keywords and operators in double quotes, then the literal kinds. */
  String[] tokenImage = Images.build();

  class Images {
    static String[] build() {
      String[] words = ExpParserTokenManager.keywords();
      String[] t = new String[NUMBER_LITERAL + 1];
      java.util.Arrays.fill(t, "<UNUSED>");
      t[EOF] = "<EOF>";
      for (int i = 0; i < words.length; i++)
        t[1 + i] = "\"" + words[i] + "\"";
      for (int i = 0; i < OPERATORS.length; i++)
        t[1 + words.length + i] = "\"" + OPERATORS[i] + "\"";
      t[IDENTIFIER] = "<IDENTIFIER>";
      t[STRING_LITERAL] = "<STRING_LITERAL>";
      t[NUMBER_LITERAL] = "<NUMBER_LITERAL>";
      return t;
    }
  }
}
