// Stand-in for the OLAP expression language (oracle.olapi.syntax.Condition).
package oracle.olapi.syntax;

public abstract class Condition extends TypedExpression {
  int prec() {
    return 4;
  }
}
