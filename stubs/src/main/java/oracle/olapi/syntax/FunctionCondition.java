// Stand-in for the OLAP expression language (oracle.olapi.syntax.FunctionCondition).
package oracle.olapi.syntax;

/** A function that stands as a condition, e.g. REGEXP_LIKE(X, 'A.*'). */
public class FunctionCondition extends Condition {
  private final String name;
  private final Args args;

  FunctionCondition(String name, Args args) {
    this.name = name;
    this.args = args;
  }

  public FunctionArgument[] getArguments() {
    return args.all();
  }

  int prec() {
    return 9;
  }

  public String toSyntax() {
    return name + "(" + args + ")";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitFunctionCondition(this, p);
  }
}
