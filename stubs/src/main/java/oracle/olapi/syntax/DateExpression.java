// Stand-in for the OLAP expression language (oracle.olapi.syntax.DateExpression).
package oracle.olapi.syntax;

/** DATE 'text' or TIMESTAMP 'text'. */
public class DateExpression extends LiteralExpression {
  private final String kind;
  private final String value;

  DateExpression(String kind, String value) {
    this.kind = kind;
    this.value = value;
  }

  public String toSyntax() {
    return kind + " " + quote(value);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitDateExpression(this, p);
  }
}
