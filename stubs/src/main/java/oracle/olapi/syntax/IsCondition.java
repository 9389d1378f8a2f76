// Stand-in for the OLAP expression language (oracle.olapi.syntax.IsCondition).
package oracle.olapi.syntax;

/** base IS [NOT] comparison, e.g. X IS NOT NULL. */
public class IsCondition extends Condition {
  private final TypedExpression base;
  private final boolean negated;
  private final String comparison;

  IsCondition(TypedExpression base, boolean negated, String comparison) {
    this.base = base;
    this.negated = negated;
    this.comparison = comparison;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  public boolean isNegated() {
    return negated;
  }

  public String getComparison() {
    return comparison;
  }

  public String toSyntax() {
    return wrap(base, 5) + " IS " + (negated ? "NOT " : "") + comparison;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitIsCondition(this, p);
  }
}
