// Stand-in for the OLAP expression language (oracle.olapi.syntax.NullExpression).
package oracle.olapi.syntax;

public class NullExpression extends LiteralExpression {
  public String toSyntax() {
    return "NULL";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitNullExpression(this, p);
  }
}
