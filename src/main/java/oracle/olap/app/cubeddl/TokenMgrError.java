package oracle.olap.app.cubeddl;

/**
 * A lexical error of the cube DDL, e.g. a character that starts no token or an unclosed quote.
 */
public class TokenMgrError extends Error {
  private static final long serialVersionUID = 1L;

  public TokenMgrError(String message) {
    super(message);
  }

  public TokenMgrError(int line, int column, String what) {
    super("Lexical error at line " + line + ", column " + column + ". " + what);
  }
}
