// Stand-in for the OLAP expression language (oracle.olapi.syntax.SimpleCaseExpression).
package oracle.olapi.syntax;

import java.util.List;

/** CASE switch WHEN value THEN result ... [ELSE result] END. */
public class SimpleCaseExpression extends CaseExpression {
  private final TypedExpression switchExpression;
  private final List<SimpleCase> cases;

  SimpleCaseExpression(TypedExpression switchExpression, List<SimpleCase> cases, TypedExpression elseExpression) {
    super(elseExpression);
    this.switchExpression = switchExpression;
    this.cases = cases;
  }

  public TypedExpression getSwitchExpression() {
    return switchExpression;
  }

  public SimpleCase[] getCases() {
    return cases.toArray(new SimpleCase[0]);
  }

  public String toSyntax() {
    return "CASE " + wrap(switchExpression, 5) + " " + join(cases, " ", 0) + end();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSimpleCaseExpression(this, p);
  }
}
