// Stand-in for the OLAP expression language (oracle.olapi.syntax.ClearCommand).
package oracle.olapi.syntax;

/** CLEAR [VALUES|LEAVES|AGGREGATES|ALL AGGREGATES|STALE AGGREGATES] [PARALLEL|SERIAL]. */
public class ClearCommand extends SimpleCommand {
  private final String target;
  private final String parallelism;

  ClearCommand(String target, String parallelism) {
    super(("CLEAR " + target + " " + parallelism).trim().replaceAll(" +", " "));
    this.target = target;
    this.parallelism = parallelism;
  }

  /** The target words, or "". */
  public String getClearTarget() {
    return target;
  }

  /** "PARALLEL", "SERIAL" or "". */
  public String getParallelismOption() {
    return parallelism;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitClearCommand(this, p);
  }
}
