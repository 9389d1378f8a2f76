// Stand-in for the OLAP expression language (oracle.olapi.syntax.BuildProcess).
package oracle.olapi.syntax;

import java.util.List;

/** BUILD (item, ...); the parentheses may be left out when parsing. */
public class BuildProcess extends SyntaxObject {
  private final List<BuildItem> items;

  BuildProcess(List<BuildItem> items) {
    this.items = items;
  }

  public BuildItem[] getBuildItems() {
    return items.toArray(new BuildItem[0]);
  }

  public String toSyntax() {
    return block("BUILD", items);
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBuildProcess(this, p);
  }
}
