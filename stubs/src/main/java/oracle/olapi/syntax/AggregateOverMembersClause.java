// Stand-in for the OLAP expression language (oracle.olapi.syntax.AggregateOverMembersClause).
package oracle.olapi.syntax;

/** Part of the language model; the parser builds none of these. */
public abstract class AggregateOverMembersClause extends SyntaxObject {
  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitAggregateOverMembersClause(this, p);
  }
}
