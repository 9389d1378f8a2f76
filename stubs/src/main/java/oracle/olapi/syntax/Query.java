// Stand-in for the OLAP expression language (oracle.olapi.syntax.Query).
package oracle.olapi.syntax;

/** The source a column belongs to, e.g. TIME in TIME.LEVEL_NAME or S.T in S.T.C. */
public class Query extends SyntaxObject {
  private final String[] parts;

  Query(String[] parts) {
    this.parts = parts;
  }

  public String getName() {
    return name(parts);
  }

  public String toSyntax() {
    return name(parts);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitQuery(this, p);
  }
}
