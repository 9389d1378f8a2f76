// Stand-in for the OLAP expression language (oracle.olapi.syntax.AggregationFunctionExpression).
package oracle.olapi.syntax;

/** Part of the language model; the parser builds none of these. */
public abstract class AggregationFunctionExpression extends TypedExpression {
  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitAggregationFunctionExpression(this, p);
  }
}
