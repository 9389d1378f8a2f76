// Stand-in for the OLAP expression language (oracle.olapi.syntax.LiteralExpression).
package oracle.olapi.syntax;

public abstract class LiteralExpression extends TypedExpression {
}
