// Stand-in for the OLAP expression language (oracle.olapi.syntax.ListComparisonCondition).
package oracle.olapi.syntax;

import java.util.List;

/** lhs IN (list), operator "="; lhs NOT IN (list), operator "!=". */
public class ListComparisonCondition extends Condition {
  private final String operator;
  private final TypedExpression lhs;
  private final List<TypedExpression> list;

  ListComparisonCondition(String operator, TypedExpression lhs, List<TypedExpression> list) {
    this.operator = operator;
    this.lhs = lhs;
    this.list = list;
  }

  public String getOperator() {
    return operator;
  }

  public TypedExpression getLhsArgument() {
    return lhs;
  }

  public TypedExpression[] getList() {
    return list.toArray(new TypedExpression[0]);
  }

  public String toSyntax() {
    return wrap(lhs, 5) + (operator.equals("=") ? " IN (" : " NOT IN (") + join(list, ", ", 5) + ")";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitListComparisonCondition(this, p);
  }
}
