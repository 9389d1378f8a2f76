/*
 * Renders OLAP DML documents by pairing a comment-preserving OLAPLexer with an
 * OLAPDMLBlockRenderer over the document's text buffer.
 */
package oracle.olap.dml.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.LexerDocumentRenderer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.plsql.PlsqlTokens;

/**
 * The OLAP DML document renderer.
 */
final class OLAPDMLDocumentRenderer extends LexerDocumentRenderer implements PlsqlTokens
{
  OLAPDMLDocumentRenderer(LanguageSupport langsupport)
  {
    super(langsupport);
  }

  protected BlockRenderer createBlockRenderer()
  {
    TextBuffer buffer = getTextBuffer();
    return new OLAPDMLBlockRenderer(buffer);
  }

  protected Lexer createLexer()
  {
    OLAPLexer l = new OLAPLexer();
    l.setSkipComments(false);
    return l;
  }

  /**
   * Identifier codes 16 and 17, strings (33) and both comment codes (48, 49) are the tokens
   * reported as able to span more than one line.
   */
  public boolean isMultiLineToken(int token)
  {
    switch (token)
    {
      case 16:
      case 17:
      case 33:
      case 48:
      case 49:
        return true;
      default:
        return false;
    }
  }
}
