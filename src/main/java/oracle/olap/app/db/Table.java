package oracle.olap.app.db;

/**
 * A table in a schema, named by owner and name.
 */
public class Table extends NamedDatabaseObject {
    public Table(String schemaName, String name) {
        super(schemaName, name);
    }
}
