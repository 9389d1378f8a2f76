// Stand-in for the OLAP expression language (oracle.olapi.syntax.SearchedCase).
package oracle.olapi.syntax;

public class SearchedCase extends SyntaxObject {
  private final Condition when;
  private final TypedExpression then;

  SearchedCase(Condition when, TypedExpression then) {
    this.when = when;
    this.then = then;
  }

  public Condition getWhenCondition() {
    return when;
  }

  public TypedExpression getThenExpression() {
    return then;
  }

  public String toSyntax() {
    return "WHEN " + when.toSyntax() + " THEN " + then.toSyntax();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSearchedCase(this, p);
  }
}
