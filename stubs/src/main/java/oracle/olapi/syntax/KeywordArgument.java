// Stand-in for the OLAP expression language (oracle.olapi.syntax.KeywordArgument).
package oracle.olapi.syntax;

/** A keyword inside a function or hierarchy clause, e.g. OF, TOP, WEIGHTBY. */
public class KeywordArgument extends SyntaxObject implements FunctionArgument {
  private final String name;

  KeywordArgument(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String toSyntax() {
    return name;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitKeywordArgument(this, p);
  }
}
