// Stand-in for the OLAP expression language (oracle.olapi.syntax.UnaryOperatorCondition).
package oracle.olapi.syntax;

/** NOT condition. */
public class UnaryOperatorCondition extends Condition {
  private final Condition base;

  UnaryOperatorCondition(Condition base) {
    this.base = base;
  }

  int prec() {
    return 3;
  }

  public String toSyntax() {
    return "NOT " + wrap(base, 3);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitUnaryOperatorCondition(this, p);
  }
}
