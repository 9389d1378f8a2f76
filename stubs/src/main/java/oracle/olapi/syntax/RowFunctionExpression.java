// Stand-in for the OLAP expression language (oracle.olapi.syntax.RowFunctionExpression).
package oracle.olapi.syntax;

public class RowFunctionExpression extends TypedExpression {
  private final String name;
  final Args args;

  RowFunctionExpression(String name, Args args) {
    this.name = name;
    this.args = args;
  }

  public String getFunctionName() {
    return name;
  }

  public FunctionArgument[] getArguments() {
    return args.all();
  }

  public String toSyntax() {
    return name + "(" + args + ")";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitRowFunctionExpression(this, p);
  }
}
