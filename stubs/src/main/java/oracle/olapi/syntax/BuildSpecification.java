// Stand-in for the OLAP expression language (oracle.olapi.syntax.BuildSpecification).
package oracle.olapi.syntax;

import java.util.List;

/** BUILD SPEC name (command, ...); unnamed it is the (command, ...) list of a build item. */
public class BuildSpecification extends SyntaxObject {
  private final String[] name;
  private final List<BuildCommand> commands;

  BuildSpecification(String[] name, List<BuildCommand> commands) {
    this.name = name;
    this.commands = commands;
  }

  public String getName() {
    return name == null ? null : String.join(".", name);
  }

  public BuildCommand[] getCommands() {
    return commands.toArray(new BuildCommand[0]);
  }

  public String toSyntax() {
    return block(name == null ? "" : "BUILD SPEC " + name(name), commands);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBuildSpecification(this, p);
  }
}
