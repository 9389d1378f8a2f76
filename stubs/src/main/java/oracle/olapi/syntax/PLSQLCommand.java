// Stand-in for the OLAP expression language (oracle.olapi.syntax.PLSQLCommand).
package oracle.olapi.syntax;

/** EXECUTE PLSQL 'statement'. */
public class PLSQLCommand extends SimpleCommand {
  private final String plsql;

  PLSQLCommand(String plsql) {
    super("EXECUTE PLSQL " + quote(plsql));
    this.plsql = plsql;
  }

  /** The statement text without its quotes. */
  public String getPLSQL() {
    return plsql;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitPLSQLCommand(this, p);
  }
}
