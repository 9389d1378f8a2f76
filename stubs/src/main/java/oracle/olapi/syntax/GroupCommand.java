// Stand-in for the OLAP expression language (oracle.olapi.syntax.GroupCommand).
package oracle.olapi.syntax;

import java.util.List;

/** FOR [symmetric condition] [MEASURES (M, ...)] BUILD (command, ...). */
public class GroupCommand extends BuildCommand {
  private final SymmetricCondition where;
  private final List<String[]> measures;
  private final List<SimpleCommand> commands;

  GroupCommand(SymmetricCondition where, List<String[]> measures, List<SimpleCommand> commands) {
    this.where = where;
    this.measures = measures;
    this.commands = commands;
  }

  /** Without a condition this has no elements. */
  public SymmetricCondition getWhereCondition() {
    return where;
  }

  public String[] getMeasureIDs() {
    String[] ids = new String[measures.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = String.join(".", measures.get(i));
    return ids;
  }

  public SimpleCommand[] getCommands() {
    return commands.toArray(new SimpleCommand[0]);
  }

  public String toSyntax() {
    StringBuilder sb = new StringBuilder("FOR");
    if (where.getElements().length > 0)
      sb.append(" ").append(where.toSyntax());
    for (int i = 0; i < measures.size(); i++)
      sb.append(i == 0 ? " MEASURES (" : ", ").append(name(measures.get(i)));
    return sb.append(measures.isEmpty() ? "" : ")").append(" ").append(block("BUILD", commands)).toString();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitGroupCommand(this, p);
  }
}
