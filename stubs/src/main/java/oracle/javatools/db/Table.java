// Stand-in for the host's table object (oracle.javatools.db.Table).
package oracle.javatools.db;

public class Table extends AbstractSchemaObject {
    public Table() {
    }

    public Table(String name, Schema schema) {
        super(name, schema);
    }

    @Override
    public String getType() {
        return "TABLE";
    }

    public void addColumn(Column column) {
        getChildSupport("columns").addChild(column);
    }

    public Column[] getColumns() {
        return getChildSupport("columns").getChildArray(Column.class);
    }
}
