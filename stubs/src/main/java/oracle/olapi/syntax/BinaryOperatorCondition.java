// Stand-in for the OLAP expression language (oracle.olapi.syntax.BinaryOperatorCondition).
package oracle.olapi.syntax;

/** lhs AND rhs, lhs OR rhs; chains nest to the left. */
public class BinaryOperatorCondition extends Condition {
  private final String operator;
  private final Condition lhs;
  private final Condition rhs;

  BinaryOperatorCondition(String operator, Condition lhs, Condition rhs) {
    this.operator = operator;
    this.lhs = lhs;
    this.rhs = rhs;
  }

  public String getOperator() {
    return operator;
  }

  public Condition[] getArguments() {
    return new Condition[] {lhs, rhs};
  }

  int prec() {
    return operator.equals("OR") ? 1 : 2;
  }

  public String toSyntax() {
    return wrap(lhs, prec()) + " " + operator + " " + wrap(rhs, prec() + 1);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBinaryOperatorCondition(this, p);
  }
}
