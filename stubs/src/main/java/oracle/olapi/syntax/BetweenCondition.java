// Stand-in for the OLAP expression language (oracle.olapi.syntax.BetweenCondition).
package oracle.olapi.syntax;

/** base [NOT] BETWEEN start AND end. */
public class BetweenCondition extends Condition {
  private final boolean negated;
  private final TypedExpression base;
  private final TypedExpression start;
  private final TypedExpression end;

  BetweenCondition(boolean negated, TypedExpression base, TypedExpression start, TypedExpression end) {
    this.negated = negated;
    this.base = base;
    this.start = start;
    this.end = end;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  public TypedExpression getStartExpression() {
    return start;
  }

  public TypedExpression getEndExpression() {
    return end;
  }

  public String toSyntax() {
    return wrap(base, 5) + (negated ? " NOT" : "") + " BETWEEN " + wrap(start, 5) + " AND " + wrap(end, 5);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBetweenCondition(this, p);
  }
}
