// Stand-in for the OLAP expression language (oracle.olapi.syntax.ModelCommand).
package oracle.olapi.syntax;

/** MODEL name ... in a SOLVE or BUILD SPEC list. */
public class ModelCommand extends BuildCommand implements ConsistentSolveCommand {
  private final String text;

  ModelCommand(String text) {
    this.text = text;
  }

  public String toSyntax() {
    return text;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitModelCommand(this, p);
  }
}
