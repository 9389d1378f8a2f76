// Stand-in for the OLAP expression language (oracle.olapi.syntax.NumberExpression).
package oracle.olapi.syntax;

import java.math.BigDecimal;

public class NumberExpression extends LiteralExpression {
  private final BigDecimal value;

  NumberExpression(BigDecimal value) {
    this.value = value;
  }

  public Number getValue() {
    return value;
  }

  public String toSyntax() {
    return value.toString();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitNumberExpression(this, p);
  }
}
