// Stand-in for the OLAP expression language (oracle.olapi.syntax.SyntaxException).
package oracle.olapi.syntax;

/** A syntax error; getParameters() gives {found, line, column, expected}. */
public class SyntaxException extends RuntimeException {
  private final String[] parameters;

  public SyntaxException(String found, int line, int column, String expected) {
    super("Syntax error at line " + line + ", column " + column + ": found " + found + (expected == null ? "" : ", expected " + expected));
    parameters = new String[] {found, String.valueOf(line), String.valueOf(column), expected};
  }

  public String[] getParameters() {
    return parameters;
  }
}
