// Stand-in for the OLAP expression language (oracle.olapi.syntax.UnaryOperatorExpression).
package oracle.olapi.syntax;

public class UnaryOperatorExpression extends TypedExpression {
  private final String operator;
  private final TypedExpression base;

  UnaryOperatorExpression(String operator, TypedExpression base) {
    this.operator = operator;
    this.base = base;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  int prec() {
    return 7;
  }

  public String toSyntax() {
    String s = wrap(base, 7);
    return operator + (s.startsWith("-") || s.startsWith("+") ? " " : "") + s;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitUnaryOperatorExpression(this, p);
  }
}
