// Stand-in for the OLAP expression language (oracle.olapi.syntax.PlaceholderExpression).
package oracle.olapi.syntax;

/** A bind placeholder: ? or :name. */
public class PlaceholderExpression extends TypedExpression {
  private final String name;

  PlaceholderExpression(String name) {
    this.name = name;
  }

  public String toSyntax() {
    return name == null ? "?" : ":" + name;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitPlaceholderExpression(this, p);
  }
}
