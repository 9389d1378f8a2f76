// Stand-in for the OLAP expression language (oracle.olapi.syntax.CaseExpression).
package oracle.olapi.syntax;

public abstract class CaseExpression extends TypedExpression {
  final TypedExpression elseExpression;

  CaseExpression(TypedExpression elseExpression) {
    this.elseExpression = elseExpression;
  }

  /** Null when the CASE has no ELSE. */
  public TypedExpression getElseExpression() {
    return elseExpression;
  }

  String end() {
    return (elseExpression == null ? "" : " ELSE " + elseExpression.toSyntax()) + " END";
  }
}
