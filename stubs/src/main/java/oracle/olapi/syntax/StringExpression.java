// Stand-in for the OLAP expression language (oracle.olapi.syntax.StringExpression).
package oracle.olapi.syntax;

public class StringExpression extends LiteralExpression {
  private final String value;

  StringExpression(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public String toSyntax() {
    return quote(value);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitStringExpression(this, p);
  }
}
