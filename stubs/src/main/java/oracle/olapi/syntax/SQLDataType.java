// Stand-in for the OLAP expression language (oracle.olapi.syntax.SQLDataType).
package oracle.olapi.syntax;

/** A SQL data type such as NUMBER or VARCHAR2(20). */
public class SQLDataType extends SyntaxObject implements FunctionArgument {
  private final DataType type;
  private final String params;

  SQLDataType(String name, String params) {
    this.type = new DataType(name);
    this.params = params;
  }

  public DataType getDataType() {
    return type;
  }

  public String toSyntax() {
    return type.getName() + params;
  }

  public Object visit(SyntaxObjectVisitor v, Object p) {
    return v.visitSQLDataType(this, p);
  }

  public static class DataType {
    private final String name;

    DataType(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }
}
