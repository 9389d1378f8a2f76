/*
 * Registers the seven OLAP DML token styles with an editor style registry, keeps them in static
 * fields for rendering code to read, and turns source text into keyword-highlighted HTML. Because
 * the constructor and reloadStyles write static fields, every instance shares one set of styles
 * and the most recent reload wins. highlightSyntax lexes the text, passes identifier tokens
 * through isKeyword, wraps matches with sugarcoat and escapes every other token with escapeHtml.
 */
package oracle.olap.dml.editor.language;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.BuiltInStyles;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.plsql.SqlKeywords;
import oracle.olap.OLAPArb;

public final class OLAPDMLStyles
{
    public OLAPDMLStyles(StyleRegistry registry)
    {
        // The static style fields stay null until some instance has been constructed here or
        // reloadStyles has been called.
        reloadStyles(registry);
    }
    
    
    /**
     * Holds the seven token style names that reloadStyles registers; the error, warning and fatal
     * highlight names are not listed and are not registered by this class.
     */
    public static final String[] STYLE_NAMES =
    {
        OLAPDMLStyles.OLAPDML_COMMENT_STYLE,
        OLAPDMLStyles.OLAPDML_KEYWORD_STYLE,
        OLAPDMLStyles.OLAPDML_IDENTIFIER_STYLE,
        OLAPDMLStyles.OLAPDML_STRING_STYLE,
        OLAPDMLStyles.OLAPDML_NUMBER_STYLE,
        OLAPDMLStyles.OLAPDML_BRACE_STYLE,
        OLAPDMLStyles.OLAPDML_OPERATOR_STYLE,
    };
    
    /**
     * Each style is looked up first, so a style already registered under that name is reused and
     * only a missing one is created, with a display name from OLAPArb and the matching base style
     * as its parent.
     */
    public void reloadStyles(StyleRegistry registry)
    {
        olapdmlPlainStyle = new BuiltInStyles(registry).plainStyle;

        olapdmlCommentStyle = registry.lookupStyle(OLAPDML_COMMENT_STYLE);
        if (olapdmlCommentStyle == null)
            olapdmlCommentStyle =
                registry.createStyle(OLAPDML_COMMENT_STYLE, OLAPArb.getString("OLAPDML_COMMENT_STYLE"), "base-comment-style");

        olapdmlStringStyle = registry.lookupStyle(OLAPDML_STRING_STYLE);
        if (olapdmlStringStyle == null)
            olapdmlStringStyle =
                registry.createStyle(OLAPDML_STRING_STYLE, OLAPArb.getString("OLAPDML_STRING_STYLE"), "base-string-style");

        olapdmlKeywordStyle = registry.lookupStyle(OLAPDML_KEYWORD_STYLE);
        if (olapdmlKeywordStyle == null)
            olapdmlKeywordStyle =
                registry.createStyle(OLAPDML_KEYWORD_STYLE, OLAPArb.getString("OLAPDML_KEYWORD_STYLE"), "base-keyword-style");

        olapdmlIdentifierStyle = registry.lookupStyle(OLAPDML_IDENTIFIER_STYLE);
        if (olapdmlIdentifierStyle == null)
            olapdmlIdentifierStyle =
                registry.createStyle(OLAPDML_IDENTIFIER_STYLE, OLAPArb.getString("OLAPDML_IDENTIFIER_STYLE"), "base-identifier-style");

        olapdmlNumberStyle = registry.lookupStyle(OLAPDML_NUMBER_STYLE);
        if (olapdmlNumberStyle == null)
            olapdmlNumberStyle =
                registry.createStyle(OLAPDML_NUMBER_STYLE, OLAPArb.getString("OLAPDML_NUMBER_STYLE"), "base-number-style");

        olapdmlBraceStyle = registry.lookupStyle(OLAPDML_BRACE_STYLE);
        if (olapdmlBraceStyle == null)
            olapdmlBraceStyle =
                registry.createStyle(OLAPDML_BRACE_STYLE, OLAPArb.getString("OLAPDML_BRACE_STYLE"), "base-brace-style");

        olapdmlOperatorStyle = registry.lookupStyle(OLAPDML_OPERATOR_STYLE);
        if (olapdmlOperatorStyle == null)
            olapdmlOperatorStyle =
                registry.createStyle(OLAPDML_OPERATOR_STYLE, OLAPArb.getString("OLAPDML_OPERATOR_STYLE"), "base-operator-style");
        
    }
    
    /**
     * Builds an HTML string from the lexed tokens, appending each token's text HTML-escaped, with
     * keywords also highlighted. Empty text yields "<html></html>".
     */
    public static String highlightSyntax(String text)
    {
      List lt = LexerToken.parse(text, true);
      StringBuilder sb = new StringBuilder("<html>");
      Iterator it = lt.iterator();
      while (it.hasNext()) {
        LexerToken token = (LexerToken)it.next();
        // Only identifier tokens are tested, so a token of any other type is escaped and never
        // highlighted, even if its text matches a keyword.
        if (token.type == Token.IDENTIFIER && isKeyword(token.content))
          sb.append(sugarcoat(token.content));
        else
          sb.append(escapeHtml(token.content));
      }
      sb.append("</html>");
      return sb.toString();
    }
    
    public static String sugarcoat(String word)
    {
        return "<font color=#005577><b>" + word + "</b></font>";
    }

    /**
     * The ampersand is replaced first; doing it later would turn the entities just produced into
     * "&amp;lt;" and similar, whereas "a<b&c" correctly becomes "a&lt;b&amp;c".
     */
    private static String escapeHtml(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * Compares case-insensitively against three keyword arrays in turn and returns at the first
     * match, so "select" and "SELECT" both give true; a null token matches nothing and gives
     * false.
     */
    public static boolean isKeyword(String tok)
    {
      String[] sqlWords = SqlKeywords.KW_words;
      for (int j = 0; j < sqlWords.length; j++) {
        if (sqlWords[j].equalsIgnoreCase(tok))
          return true;
      }
      sqlWords = SqlKeywords.DW_words;
      for (int j = 0; j < sqlWords.length; j++) {
        if (sqlWords[j].equalsIgnoreCase(tok))
          return true;
      }
      sqlWords = PlsqlTokens.KW_words;
      for (int j = 0; j < sqlWords.length; j++) {
        if (sqlWords[j].equalsIgnoreCase(tok))
          return true;
      }
      return false;
    }
    
    
    public static final String OLAPDML_COMMENT_STYLE =
        "olapdml-comment-style";

    public static final String OLAPDML_KEYWORD_STYLE =
        "olapdml-keyword-style";

    public static final String OLAPDML_IDENTIFIER_STYLE =
        "olapdml-identifier-style";

    public static final String OLAPDML_STRING_STYLE =
        "olapdml-string-style";

    public static final String OLAPDML_NUMBER_STYLE =
        "olapdml-number-style";

    public static final String OLAPDML_BRACE_STYLE =
        "olapdml-brace-style";

    public static final String OLAPDML_OPERATOR_STYLE =
        "olapdml-operator-style";    

    public static final String OLAPDML_ERROR_HIGHLIGHT_STYLE =
        "olapdml-error-highlight-style";

    public static final String OLAPDML_WARNING_HIGHLIGHT_STYLE =
        "olapdml-warning-highlight-style";

    public static final String OLAPDML_FATAL_HIGHLIGHT_STYLE =
        "olapdml-fatal-highlight-style";
    
    /**
     * Shared by all instances and reassigned on each reloadStyles call.
     */
    public static BaseStyle olapdmlPlainStyle;
    
    public static BaseStyle olapdmlCommentStyle;
    
    public static BaseStyle olapdmlKeywordStyle;

    public static BaseStyle olapdmlIdentifierStyle;

    public static BaseStyle olapdmlStringStyle;
    
    public static BaseStyle olapdmlNumberStyle;

    public static BaseStyle olapdmlBraceStyle;

    public static BaseStyle olapdmlOperatorStyle;
}
