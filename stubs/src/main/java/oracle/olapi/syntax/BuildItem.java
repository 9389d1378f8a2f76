// Stand-in for the OLAP expression language (oracle.olapi.syntax.BuildItem).
package oracle.olapi.syntax;

/** OBJECT [USING (command, ...) | USING specname]. */
public class BuildItem extends SyntaxObject {
  private final String[] object;
  private final String[] specName;
  private final BuildSpecification inline;

  BuildItem(String[] object, String[] specName, BuildSpecification inline) {
    this.object = object;
    this.specName = specName;
    this.inline = inline;
  }

  public String getBuildObjectID() {
    return String.join(".", object);
  }

  public String getBuildSpecName() {
    return specName == null ? null : String.join(".", specName);
  }

  public BuildSpecification getInlineBuildSpecification() {
    return inline;
  }

  public String toSyntax() {
    return name(object) + (specName != null ? " USING " + name(specName) : inline != null ? " USING " + inline.toSyntax() : "");
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitBuildItem(this, p);
  }
}
