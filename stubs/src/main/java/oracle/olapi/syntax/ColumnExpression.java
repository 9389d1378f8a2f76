// Stand-in for the OLAP expression language (oracle.olapi.syntax.ColumnExpression).
package oracle.olapi.syntax;

import java.util.Arrays;

/** A name in a value position: a column, attribute or measure such as T.C, D.ATTR or CUBE.M. */
public class ColumnExpression extends TypedExpression {
  private final String[] parts;

  ColumnExpression(String[] parts) {
    this.parts = parts;
  }

  public String getColumnName() {
    return parts[parts.length - 1];
  }

  public Query getQuery() {
    return new Query(Arrays.copyOf(parts, parts.length - 1));
  }

  public String toSyntax() {
    return name(parts);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitColumnExpression(this, p);
  }
}
