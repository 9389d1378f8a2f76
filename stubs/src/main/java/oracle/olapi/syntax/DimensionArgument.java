// Stand-in for the OLAP expression language (oracle.olapi.syntax.DimensionArgument).
package oracle.olapi.syntax;

/** A dimension, hierarchy or level named in a function or hierarchy clause, e.g. TIME.CALENDAR. */
public class DimensionArgument extends SyntaxObject implements FunctionArgument {
  private final String[] parts;

  DimensionArgument(String[] parts) {
    this.parts = parts;
  }

  public String getDimensionID() {
    return String.join(".", parts);
  }

  public String toSyntax() {
    return name(parts);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitDimensionArgument(this, p);
  }
}
