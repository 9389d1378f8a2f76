// Stand-in for the OLAP expression language (oracle.olapi.syntax.SolveStepCommand).
package oracle.olapi.syntax;

/** Part of the language model; the parser builds none of these. */
public abstract class SolveStepCommand extends BuildCommand {
  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSolveStepCommand(this, p);
  }
}
