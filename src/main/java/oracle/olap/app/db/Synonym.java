package oracle.olap.app.db;

/**
 * A synonym in a schema, named by owner and name.
 */
public class Synonym extends NamedDatabaseObject {
    public Synonym(String schemaName, String name) {
        super(schemaName, name);
    }
}
