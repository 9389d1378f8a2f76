// Stand-in for the OLAP expression language (oracle.olapi.syntax.OLAPDMLExpression).
package oracle.olapi.syntax;

/** OLAP_DML_EXPRESSION('dml text', datatype). */
public class OLAPDMLExpression extends TypedExpression {
  private final StringExpression dml;
  private final SQLDataType type;

  OLAPDMLExpression(StringExpression dml, SQLDataType type) {
    this.dml = dml;
    this.type = type;
  }

  public SyntaxObject getOlapDML() {
    return dml;
  }

  public SQLDataType getDataType() {
    return type;
  }

  public String toSyntax() {
    return "OLAP_DML_EXPRESSION(" + dml.toSyntax() + ", " + type.toSyntax() + ")";
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitOLAPDMLExpression(this, p);
  }
}
