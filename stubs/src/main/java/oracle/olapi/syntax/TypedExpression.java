// Stand-in for the OLAP expression language (oracle.olapi.syntax.TypedExpression).
package oracle.olapi.syntax;

public abstract class TypedExpression extends SyntaxObject implements FunctionArgument {
  /** Binding strength for printing: 1 OR, 2 AND, 3 NOT, 4 predicates, 5 + - ||, 6 * /, 7 sign, 8 QDR, 9 primaries. */
  int prec() {
    return 9;
  }
}
