package oracle.olap.app.db;

/**
 * A view in a schema, named by owner and name.
 */
public class View extends NamedDatabaseObject {
    public View(String schemaName, String name) {
        super(schemaName, name);
    }
}
