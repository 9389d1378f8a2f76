// Stand-in for the OLAP expression language (oracle.olapi.syntax.SearchedCaseExpression).
package oracle.olapi.syntax;

import java.util.List;

/** CASE WHEN condition THEN result ... [ELSE result] END. */
public class SearchedCaseExpression extends CaseExpression {
  private final List<SearchedCase> cases;

  SearchedCaseExpression(List<SearchedCase> cases, TypedExpression elseExpression) {
    super(elseExpression);
    this.cases = cases;
  }

  public SearchedCase[] getCases() {
    return cases.toArray(new SearchedCase[0]);
  }

  public String toSyntax() {
    return "CASE " + join(cases, " ", 0) + end();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSearchedCaseExpression(this, p);
  }
}
