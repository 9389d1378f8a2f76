// Stand-in for the OLAP expression language (oracle.olapi.syntax.OrderByElement).
package oracle.olapi.syntax;

/** expression [ASC|DESC] [NULLS FIRST|LAST]; nulls come last when ascending unless told otherwise. */
public class OrderByElement extends SyntaxObject {
  private final TypedExpression expression;
  private final boolean ascending;
  private final boolean nullsFirst;

  OrderByElement(TypedExpression expression, boolean ascending, boolean nullsFirst) {
    this.expression = expression;
    this.ascending = ascending;
    this.nullsFirst = nullsFirst;
  }

  public TypedExpression getExpression() {
    return expression;
  }

  public boolean isAscending() {
    return ascending;
  }

  public boolean isNullsFirst() {
    return nullsFirst;
  }

  public String toSyntax() {
    return wrap(expression, 5) + (ascending ? " ASC" : " DESC") + (nullsFirst ? " NULLS FIRST" : " NULLS LAST");
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitOrderByElement(this, p);
  }
}
