package oracle.olap.app.cubeddl;

/**
 * A token of the cube DDL: its kind (a CubeParserConstants value), its text and its position.
 */
public class Token {
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;
  public String image;
  public Token next;
  public Token specialToken;

  public Token() {
  }

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  public String toString() {
    return image;
  }
}
