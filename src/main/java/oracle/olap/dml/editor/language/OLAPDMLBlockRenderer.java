/*
 * Maps token codes from OLAPLexer to the OLAP DML style names used to color each block of text.
 */
package oracle.olap.dml.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.LexerBlockRenderer;
import oracle.javatools.parser.Lexer;

public class OLAPDMLBlockRenderer extends LexerBlockRenderer {
  public OLAPDMLBlockRenderer(TextBuffer textBuffer) {
    super(textBuffer);
  }

  /**
   * Comments are kept as tokens here so they can be given the comment style.
   */
  protected Lexer createLexer() {
    OLAPLexer l = new OLAPLexer();
    l.setSkipComments(false);
    return l;
  }

  //-------------------------------
  // Methods from LexerBlockRenderer
  //-------------------------------

  /*
   * @see oracle.javatools.editor.language.LexerBlockRenderer#mapTokenToStyleName(int)
   */
  protected String mapTokenToStyleName(int tokenType) {
    // Brace codes are matched before the operator range test because they lie inside 64 to 99;
    // codes above 1024 get the keyword style and anything else the default.
    switch (tokenType) {
    case 16:
    case 17:
    case 18:
      return "olapdml-identifier-style";
    case 32:
      return "olapdml-number-style";
    case 33:
      return "olapdml-string-style";
    case 48:
    case 49:
      return "olapdml-comment-style";
    case 78:
    case 80:
    case 82:
    case 91:
    case 92:
    case 93:
      return "olapdml-brace-style";
    }
    if (64 < tokenType &&
        tokenType < 99) {
      return "olapdml-operator-style";
    }
    if (1024 < tokenType) {
      return "olapdml-keyword-style";
    }

    return getDefaultStyleName();
  }

}
