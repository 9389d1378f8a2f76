// Stand-in for the OLAP expression language (oracle.olapi.syntax.HierarchicalCondition).
package oracle.olapi.syntax;

/** base IS [NOT] relation OF reference, e.g. TIME IS DESCENDANT OF 'Y2005'. */
public class HierarchicalCondition extends Condition {
  private final TypedExpression base;
  private final boolean negated;
  private final String relation;
  private final TypedExpression reference;

  HierarchicalCondition(TypedExpression base, boolean negated, String relation, TypedExpression reference) {
    this.base = base;
    this.negated = negated;
    this.relation = relation;
    this.reference = reference;
  }

  public TypedExpression getBaseExpression() {
    return base;
  }

  public TypedExpression getReferenceExpression() {
    return reference;
  }

  public String toSyntax() {
    return wrap(base, 5) + " IS " + (negated ? "NOT " : "") + relation + " OF " + wrap(reference, 5);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitHierarchicalCondition(this, p);
  }
}
