// Stand-in for the OLAP expression language (oracle.olapi.syntax.SymmetricCondition).
package oracle.olapi.syntax;

import java.util.List;

/** element, element, ... with each element DIM LEVELS (...), DIM WHERE condition or DIM ALL. */
public class SymmetricCondition extends SyntaxObject {
  private final List<SymmetricConditionElement> elements;

  SymmetricCondition(List<SymmetricConditionElement> elements) {
    this.elements = elements;
  }

  public SymmetricConditionElement[] getElements() {
    return elements.toArray(new SymmetricConditionElement[0]);
  }

  public String toSyntax() {
    return join(elements, ", ", 0);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSymmetricCondition(this, p);
  }
}
