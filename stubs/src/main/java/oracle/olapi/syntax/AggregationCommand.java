// Stand-in for the OLAP expression language (oracle.olapi.syntax.AggregationCommand).
package oracle.olapi.syntax;

import java.util.List;

/**
 * FUNCTION[(args)] [ALLOW OVERFLOW] [ALLOW DIVISION BY ZERO] [IGNORE NULLS] [MAINTAIN COUNT]
 * OVER {ALL | DIM [HIERARCHIES (H, ...)]} [FROM MEMBERS WHERE condition].
 */
public class AggregationCommand extends BuildCommand implements ConsistentSolveCommand {
  private final String function;
  private final Args args;
  private final boolean[] options;
  private final String[] dimension;
  private final List<String[]> hierarchies;
  private final Condition members;

  /** options: allow overflow, allow division by zero, ignore nulls, maintain count. */
  AggregationCommand(String function, Args args, boolean[] options, String[] dimension, List<String[]> hierarchies, Condition members) {
    this.function = function;
    this.args = args;
    this.options = options;
    this.dimension = dimension;
    this.hierarchies = hierarchies;
    this.members = members;
  }

  public String getFunctionName() {
    return function;
  }

  public FunctionArgument[] getArguments() {
    return args.all();
  }

  public boolean getAllowOverflow() {
    return options[0];
  }

  public boolean getAllowDivisionByZero() {
    return options[1];
  }

  public boolean getIgnoreNulls() {
    return options[2];
  }

  public boolean getMaintainCount() {
    return options[3];
  }

  /** Null for OVER ALL. */
  public String getPrimaryDimensionID() {
    return dimension == null ? null : String.join(".", dimension);
  }

  /** DIM.HIERARCHY IDs, or null when every hierarchy is aggregated. */
  public String[] getHierarchyIDs() {
    if (hierarchies == null)
      return null;
    String[] ids = new String[hierarchies.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = String.join(".", hierarchies.get(i));
    return ids;
  }

  public Condition getMembersCondition() {
    return members;
  }

  public String toSyntax() {
    StringBuilder sb = new StringBuilder(function);
    if (!args.groups.isEmpty())
      sb.append("(").append(args).append(")");
    String[] words = {" ALLOW OVERFLOW", " ALLOW DIVISION BY ZERO", " IGNORE NULLS", " MAINTAIN COUNT"};
    for (int i = 0; i < 4; i++)
      sb.append(options[i] ? words[i] : "");
    sb.append(" OVER ").append(dimension == null ? "ALL" : name(dimension));
    for (int i = 0; hierarchies != null && i < hierarchies.size(); i++)
      sb.append(i == 0 ? " HIERARCHIES (" : ", ").append(name(hierarchies.get(i))).append(i + 1 == hierarchies.size() ? ")" : "");
    return sb.append(members == null ? "" : " FROM MEMBERS WHERE " + members.toSyntax()).toString();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitAggregationCommand(this, p);
  }
}
