// Stand-in for the OLAP expression language (oracle.olapi.syntax.AnalyzeCommand).
package oracle.olapi.syntax;

public class AnalyzeCommand extends SimpleCommand {
  AnalyzeCommand() {
    super("ANALYZE");
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitAnalyzeCommand(this, p);
  }
}
