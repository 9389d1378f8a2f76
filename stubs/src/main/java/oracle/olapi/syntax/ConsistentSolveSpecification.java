// Stand-in for the OLAP expression language (oracle.olapi.syntax.ConsistentSolveSpecification).
package oracle.olapi.syntax;

import java.util.List;

/** SOLVE (command, ...) with aggregation and model commands. */
public class ConsistentSolveSpecification extends SyntaxObject {
  private final List<ConsistentSolveCommand> commands;

  ConsistentSolveSpecification(List<ConsistentSolveCommand> commands) {
    this.commands = commands;
  }

  public ConsistentSolveCommand[] getCommands() {
    return commands.toArray(new ConsistentSolveCommand[0]);
  }

  public String toSyntax() {
    return block("SOLVE", commands);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitConsistentSolveSpecification(this, p);
  }
}
