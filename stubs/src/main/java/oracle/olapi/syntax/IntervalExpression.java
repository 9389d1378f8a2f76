// Stand-in for the OLAP expression language (oracle.olapi.syntax.IntervalExpression).
package oracle.olapi.syntax;

/** INTERVAL 'text' followed by its unit words, e.g. DAY TO SECOND. */
public class IntervalExpression extends TypedExpression {
  private final TypedExpression base;
  private final String units;

  IntervalExpression(TypedExpression base, String units) {
    this.base = base;
    this.units = units;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  public String toSyntax() {
    return "INTERVAL " + base.toSyntax() + (units.isEmpty() ? "" : " " + units);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitIntervalExpression(this, p);
  }
}
