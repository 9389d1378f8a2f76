/*
 * Defines the OLAPI editor style names and, on construction, fills shared static style fields from
 * a registry, reusing each registered style or creating it with a localized display name over a
 * base style. highlightSyntax separately turns text into HTML by lexing it, marking identifier
 * tokens that match SQL, DW or PL/SQL keywords and escaping all other text. Because the style
 * fields are static, each construction or reloadStyles call overwrites them for every reader.
 */
package oracle.olap.syntaxbuilder.olapihelpers.language;

import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.BuiltInStyles;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.plsql.SqlKeywords;
import oracle.olap.OLAPArb;

public final class OLAPIStyles {

  public static final String OLAPI_COMMENT_STYLE =
      "olapi-comment-style";

  public static final String OLAPI_KEYWORD_STYLE =
      "olapi-keyword-style";

  public static final String OLAPI_IDENTIFIER_STYLE =
      "olapi-identifier-style";

  public static final String OLAPI_STRING_STYLE =
      "olapi-string-style";

  public static final String OLAPI_NUMBER_STYLE =
      "olapi-number-style";

  public static final String OLAPI_BRACE_STYLE =
      "olapi-brace-style";

  public static final String OLAPI_OPERATOR_STYLE =
      "olapi-operator-style";

  /**
   * getStyleNames in the language module returns this array as it stands, so its order is the
   * order the editor receives.
   */
  public static final String[] STYLE_NAMES =
    { OLAPI_COMMENT_STYLE, OLAPI_KEYWORD_STYLE, OLAPI_IDENTIFIER_STYLE, OLAPI_STRING_STYLE,
      OLAPI_NUMBER_STYLE, OLAPI_BRACE_STYLE, OLAPI_OPERATOR_STYLE };

  /**
   * The plain style comes from the built-in styles on each reload, not from the lookups of the
   * OLAPI names.
   */
  public static BaseStyle OLAPIPlainStyle;
  public static BaseStyle OLAPICommentStyle;
  public static BaseStyle OLAPIKeywordStyle;
  public static BaseStyle OLAPIIdentifierStyle;
  public static BaseStyle OLAPIStringStyle;
  public static BaseStyle OLAPINumberStyle;
  public static BaseStyle OLAPIBraceStyle;
  public static BaseStyle OLAPIOperatorStyle;

  public OLAPIStyles(StyleRegistry registry) {
    reloadStyles(registry);
  }

  public void reloadStyles(StyleRegistry registry) {
    OLAPIPlainStyle = (new BuiltInStyles(registry)).plainStyle;

    // Each style is looked up first, so one already in the registry, such as one made by an
    // earlier reload, is reused rather than created again; createStyle's third argument names the
    // base style it is built on.
    OLAPICommentStyle = registry.lookupStyle(OLAPI_COMMENT_STYLE);
    if (OLAPICommentStyle == null)
      OLAPICommentStyle = registry.createStyle(
          OLAPI_COMMENT_STYLE, OLAPArb.getString("OLAPI_COMMENT_STYLE"), "base-comment-style");
    OLAPIStringStyle = registry.lookupStyle(OLAPI_STRING_STYLE);
    if (OLAPIStringStyle == null)
      OLAPIStringStyle = registry.createStyle(
          OLAPI_STRING_STYLE, OLAPArb.getString("OLAPI_STRING_STYLE"), "base-string-style");
    OLAPIKeywordStyle = registry.lookupStyle(OLAPI_KEYWORD_STYLE);
    if (OLAPIKeywordStyle == null)
      OLAPIKeywordStyle = registry.createStyle(
          OLAPI_KEYWORD_STYLE, OLAPArb.getString("OLAPI_KEYWORD_STYLE"), "base-keyword-style");
    OLAPIIdentifierStyle = registry.lookupStyle(OLAPI_IDENTIFIER_STYLE);
    if (OLAPIIdentifierStyle == null)
      OLAPIIdentifierStyle = registry.createStyle(
          OLAPI_IDENTIFIER_STYLE, OLAPArb.getString("OLAPI_IDENTIFIER_STYLE"), "base-identifier-style");
    OLAPINumberStyle = registry.lookupStyle(OLAPI_NUMBER_STYLE);
    if (OLAPINumberStyle == null)
      OLAPINumberStyle = registry.createStyle(
          OLAPI_NUMBER_STYLE, OLAPArb.getString("OLAPI_NUMBER_STYLE"), "base-number-style");
    OLAPIBraceStyle = registry.lookupStyle(OLAPI_BRACE_STYLE);
    if (OLAPIBraceStyle == null)
      OLAPIBraceStyle = registry.createStyle(
          OLAPI_BRACE_STYLE, OLAPArb.getString("OLAPI_BRACE_STYLE"), "base-brace-style");
    OLAPIOperatorStyle = registry.lookupStyle(OLAPI_OPERATOR_STYLE);
    if (OLAPIOperatorStyle == null)
      OLAPIOperatorStyle = registry.createStyle(
          OLAPI_OPERATOR_STYLE, OLAPArb.getString("OLAPI_OPERATOR_STYLE"), "base-operator-style");
  }


/**
 * Wraps the text in <html> and sugarcoats identifier tokens found in the SQL, DW or PL/SQL keyword
 * lists, not OLAPIKeywords. All other token text is appended in order with markup characters escaped.
 */
public static String highlightSyntax(String toHighlight) {
    // Sugarcoat SQL keywords for markup rendering
    List<LexerToken> tokens = LexerToken.parse(toHighlight, true);
    StringBuilder highlighted = new StringBuilder("<html>");
    for (LexerToken t : tokens) {
      // Only tokens typed as IDENTIFIER are checked, so a keyword word inside a string or comment
      // token is escaped, not highlighted; if the lexer reports "select" as an identifier, it is
      // wrapped in the keyword markup.
      if (t.type == Token.IDENTIFIER && isKeyword(t.content)) {
        highlighted.append(sugarcoat(t.content));
      }
      else {
        highlighted.append(escapeMarkup(t.content));
      }
    }
    highlighted.append("</html>");
    return highlighted.toString();
}

private static String escapeMarkup(String text) {
    // The ampersand must be replaced first, or the "&" in "&lt;" would be escaped again into
    // "&amp;lt;"; for example "a<b&c" becomes "a&lt;b&amp;c".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
}

/** Surround <code>content</code> with html that renders it
  as a highlighted sql keyword.
 *  @param content
 *  @return the rendered string
 */
public static String sugarcoat(String content) {
    // The text goes into the markup as is; highlightSyntax passes only words that matched a
    // keyword list.
    return "<font color=#005577><b>" + content + "</b></font>";
}

/** Indicates whether a string is a SQL, DW or PL/SQL keyword
 *  @param word
 *  @return true iff <code>word</code> is such a keyword
 */
public static boolean isKeyword(String word) {

    // The three lists are scanned one after another without regard to case, returning at the first
    // match, so "Select" matches "SELECT"; a null word matches nothing, because equalsIgnoreCase
    // returns false for null.
    for (String keyword : SqlKeywords.KW_words) {
        if (keyword.equalsIgnoreCase(word)) {
            return true;
        }
    }
    for (String keyword : SqlKeywords.DW_words) {
        if (keyword.equalsIgnoreCase(word)) {
            return true;
        }
    }
    for (String keyword : PlsqlTokens.KW_words) {
        if (keyword.equalsIgnoreCase(word)) {
            return true;
        }
    }
    // Reached only when none of the three lists holds the word.
    return false;
}
}
