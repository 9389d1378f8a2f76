// Stand-in for the OLAP expression language (oracle.olapi.syntax.SymmetricConditionElement).
package oracle.olapi.syntax;

import java.util.List;

public class SymmetricConditionElement extends SyntaxObject {
  private final String[] dimension;
  private final List<String[]> levels;
  private final String qualifier;
  private final Condition condition;

  SymmetricConditionElement(String[] dimension, List<String[]> levels, String qualifier, Condition condition) {
    this.dimension = dimension;
    this.levels = levels;
    this.qualifier = qualifier;
    this.condition = condition;
  }

  public String getDimensionID() {
    return String.join(".", dimension);
  }

  /** The level IDs as written, e.g. TIME.YEAR; null unless the element lists LEVELS. */
  public String[] getLevelIDs() {
    if (levels == null)
      return null;
    String[] ids = new String[levels.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = String.join(".", levels.get(i));
    return ids;
  }

  /** "ALL" or null. */
  public String getQualifier() {
    return qualifier;
  }

  public Condition getCondition() {
    return condition;
  }

  public String toSyntax() {
    String s = name(dimension);
    if (condition != null)
      return s + " WHERE " + condition.toSyntax();
    if (qualifier != null)
      return s + " " + qualifier;
    StringBuilder sb = new StringBuilder(s).append(" LEVELS (");
    for (int i = 0; i < levels.size(); i++)
      sb.append(i > 0 ? ", " : "").append(name(levels.get(i)));
    return sb.append(")").toString();
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSymmetricConditionElement(this, p);
  }
}
