// Stand-in for the OLAP expression language (oracle.olapi.syntax.LoadCommand).
package oracle.olapi.syntax;

/** LOAD [SYNCH|NO SYNCH|PRUNE|...] [FROM map] [WHERE condition]. */
public class LoadCommand extends SimpleCommand {
  private final String option;
  private final String[] map;
  private final Condition where;

  LoadCommand(String option, String[] map, Condition where) {
    super(null);
    this.option = option;
    this.map = map;
    this.where = where;
  }

  /** The option words, or "". */
  public String getLoadOption() {
    return option;
  }

  public boolean isSynch() {
    return !option.startsWith("NO ");
  }

  public String getCubeMapName() {
    return map == null ? null : String.join(".", map);
  }

  public Condition getWhereCondition() {
    return where;
  }

  public String toSyntax() {
    return "LOAD" + (option.isEmpty() ? "" : " " + option) + (map == null ? "" : " FROM " + name(map))
      + (where == null ? "" : " WHERE " + where.toSyntax());
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitLoadCommand(this, p);
  }
}
