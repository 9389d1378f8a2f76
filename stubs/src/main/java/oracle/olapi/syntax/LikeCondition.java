// Stand-in for the OLAP expression language (oracle.olapi.syntax.LikeCondition).
package oracle.olapi.syntax;

/** lhs [NOT] LIKE rhs [ESCAPE escape]. */
public class LikeCondition extends Condition {
  private final boolean negated;
  private final TypedExpression lhs;
  private final TypedExpression rhs;
  private final TypedExpression escape;

  LikeCondition(boolean negated, TypedExpression lhs, TypedExpression rhs, TypedExpression escape) {
    this.negated = negated;
    this.lhs = lhs;
    this.rhs = rhs;
    this.escape = escape;
  }

  public TypedExpression getLhsExpression() {
    return lhs;
  }

  public TypedExpression getRhsExpression() {
    return rhs;
  }

  public String toSyntax() {
    return wrap(lhs, 5) + (negated ? " NOT" : "") + " LIKE " + wrap(rhs, 5) + (escape == null ? "" : " ESCAPE " + wrap(escape, 5));
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitLikeCondition(this, p);
  }
}
