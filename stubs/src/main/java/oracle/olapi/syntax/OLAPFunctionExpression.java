// Stand-in for the OLAP expression language (oracle.olapi.syntax.OLAPFunctionExpression).
package oracle.olapi.syntax;

/** NAME(args) [OVER words (hierarchy clause)], e.g. LAG(C.M, 1) OVER HIERARCHY (TIME.CALENDAR). */
public class OLAPFunctionExpression extends TypedExpression {
  private final String name;
  private final Args args;
  private final String over;
  private final Args clause;

  OLAPFunctionExpression(String name, Args args, String over, Args clause) {
    this.name = name;
    this.args = args;
    this.over = over;
    this.clause = clause;
  }

  public String getFunctionName() {
    return name;
  }

  public FunctionArgument[] getArguments() {
    return args.all();
  }

  public boolean hasHierarchyClause() {
    return clause != null;
  }

  public FunctionArgument[] getHierarchyClauseArguments() {
    return clause == null ? new FunctionArgument[0] : clause.all();
  }

  public String toSyntax() {
    return name + "(" + args + ")" + (clause == null ? "" : " OVER " + over + (over.isEmpty() ? "" : " ") + "(" + clause + ")");
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitOLAPFunctionExpression(this, p);
  }
}
