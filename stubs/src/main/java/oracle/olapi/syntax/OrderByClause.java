// Stand-in for the OLAP expression language (oracle.olapi.syntax.OrderByClause).
package oracle.olapi.syntax;

import java.util.List;

/** ORDER BY element, element ... */
public class OrderByClause extends SyntaxObject {
  private final List<OrderByElement> elements;

  OrderByClause(List<OrderByElement> elements) {
    this.elements = elements;
  }

  public OrderByElement[] getElements() {
    return elements.toArray(new OrderByElement[0]);
  }

  public String toSyntax() {
    return "ORDER BY " + join(elements, ", ", 0);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitOrderByClause(this, p);
  }
}
