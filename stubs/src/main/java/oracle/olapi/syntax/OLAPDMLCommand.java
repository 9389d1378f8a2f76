// Stand-in for the OLAP expression language (oracle.olapi.syntax.OLAPDMLCommand).
package oracle.olapi.syntax;

/** EXECUTE OLAP DML 'dml' [option]. */
public class OLAPDMLCommand extends SimpleCommand {
  private final String dml;
  private final String option;

  OLAPDMLCommand(String dml, String option) {
    super(("EXECUTE OLAP DML " + quote(dml) + " " + option).trim());
    this.dml = dml;
    this.option = option;
  }

  /** The option words, or "". */
  public String getOption() {
    return option;
  }

  /** The DML text without its quotes. */
  public String getDML() {
    return dml;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitOLAPDMLCommand(this, p);
  }
}
