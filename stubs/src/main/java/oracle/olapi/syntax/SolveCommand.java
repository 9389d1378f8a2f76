// Stand-in for the OLAP expression language (oracle.olapi.syntax.SolveCommand).
package oracle.olapi.syntax;

/** SOLVE [PARALLEL|SERIAL]. */
public class SolveCommand extends SimpleCommand {
  private final String parallelism;

  SolveCommand(String parallelism) {
    super(("SOLVE " + parallelism).trim());
    this.parallelism = parallelism;
  }

  /** "PARALLEL", "SERIAL" or "". */
  public String getParallelismOption() {
    return parallelism;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSolveCommand(this, p);
  }
}
