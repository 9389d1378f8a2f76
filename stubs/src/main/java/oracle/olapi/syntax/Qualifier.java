// Stand-in for the OLAP expression language (oracle.olapi.syntax.Qualifier).
package oracle.olapi.syntax;

/** One DIM = value pair of a QDR. */
public class Qualifier extends SyntaxObject {
  private final String[] dimension;
  private final TypedExpression expression;

  Qualifier(String[] dimension, TypedExpression expression) {
    this.dimension = dimension;
    this.expression = expression;
  }

  public String getDimensionID() {
    return String.join(".", dimension);
  }

  public TypedExpression getExpression() {
    return expression;
  }

  public String toSyntax() {
    return name(dimension) + " = " + wrap(expression, 5);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitQualifier(this, p);
  }
}
