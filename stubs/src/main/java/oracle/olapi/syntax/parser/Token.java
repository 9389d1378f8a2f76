// Stand-in for the OLAP expression language's lexer token (oracle.olapi.syntax.parser.Token).
package oracle.olapi.syntax.parser;

public class Token {
  public int kind;
  public String image;
  public int beginLine;
  public int beginColumn;

  Token(int kind, String image, int beginLine, int beginColumn) {
    this.kind = kind;
    this.image = image;
    this.beginLine = beginLine;
    this.beginColumn = beginColumn;
  }
}
