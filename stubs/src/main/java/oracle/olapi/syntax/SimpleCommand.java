// Stand-in for the OLAP expression language (oracle.olapi.syntax.SimpleCommand).
package oracle.olapi.syntax;

/** A single build command; this class itself holds the commands without a class of their own, e.g. COMPILE. */
public class SimpleCommand extends BuildCommand {
  private final String text;

  SimpleCommand(String text) {
    this.text = text;
  }

  public String toSyntax() {
    return text;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSimpleCommand(this, p);
  }
}
