// Stand-in for the OLAP expression language (oracle.olapi.syntax.BinaryOperatorExpression).
package oracle.olapi.syntax;

/** a + b, a - b, a || b, a * b, a / b; chains nest to the left. */
public class BinaryOperatorExpression extends TypedExpression {
  private final String operator;
  private final TypedExpression lhs;
  private final TypedExpression rhs;

  BinaryOperatorExpression(String operator, TypedExpression lhs, TypedExpression rhs) {
    this.operator = operator;
    this.lhs = lhs;
    this.rhs = rhs;
  }

  public String getOperator() {
    return operator;
  }

  public TypedExpression[] getArguments() {
    return new TypedExpression[] {lhs, rhs};
  }

  int prec() {
    return operator.equals("*") || operator.equals("/") ? 6 : 5;
  }

  public String toSyntax() {
    return wrap(lhs, prec()) + " " + operator + " " + wrap(rhs, prec() + 1);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBinaryOperatorExpression(this, p);
  }
}
