// Stand-in for the OLAP expression language (oracle.olapi.syntax.ValueComparisonCondition).
package oracle.olapi.syntax;

/** lhs op rhs with op one of = != <> ^= < > <= >=. */
public class ValueComparisonCondition extends Condition {
  private final String operator;
  private final TypedExpression lhs;
  private final TypedExpression rhs;

  ValueComparisonCondition(String operator, TypedExpression lhs, TypedExpression rhs) {
    this.operator = operator;
    this.lhs = lhs;
    this.rhs = rhs;
  }

  public String getOperator() {
    return operator;
  }

  public TypedExpression getLhsArgument() {
    return lhs;
  }

  public TypedExpression getRhsArgument() {
    return rhs;
  }

  public String toSyntax() {
    return wrap(lhs, 5) + " " + operator + " " + wrap(rhs, 5);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitValueComparisonCondition(this, p);
  }
}
