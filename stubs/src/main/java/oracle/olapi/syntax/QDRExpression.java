// Stand-in for the OLAP expression language (oracle.olapi.syntax.QDRExpression).
package oracle.olapi.syntax;

import java.util.List;

/** A qualified data reference: BASE[DIM = value, ...]. */
public class QDRExpression extends TypedExpression {
  private final TypedExpression base;
  private final List<Qualifier> qualifiers;

  QDRExpression(TypedExpression base, List<Qualifier> qualifiers) {
    this.base = base;
    this.qualifiers = qualifiers;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  public Qualifier[] getQualifiers() {
    return qualifiers.toArray(new Qualifier[0]);
  }

  int prec() {
    return 8;
  }

  public String toSyntax() {
    return wrap(base, 8) + "[" + join(qualifiers, ", ", 0) + "]";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitQDRExpression(this, p);
  }
}
