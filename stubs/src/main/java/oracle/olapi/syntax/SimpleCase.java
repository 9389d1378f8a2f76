// Stand-in for the OLAP expression language (oracle.olapi.syntax.SimpleCase).
package oracle.olapi.syntax;

public class SimpleCase extends SyntaxObject {
  private final TypedExpression when;
  private final TypedExpression then;

  SimpleCase(TypedExpression when, TypedExpression then) {
    this.when = when;
    this.then = then;
  }

  public TypedExpression getWhenExpression() {
    return when;
  }

  public TypedExpression getThenExpression() {
    return then;
  }

  public String toSyntax() {
    return "WHEN " + wrap(when, 5) + " THEN " + then.toSyntax();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSimpleCase(this, p);
  }
}
