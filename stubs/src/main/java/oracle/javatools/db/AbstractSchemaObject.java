// Stand-in for the host's base of schema-owned objects (oracle.javatools.db.AbstractSchemaObject).
package oracle.javatools.db;

public abstract class AbstractSchemaObject extends AbstractBuildableObject implements SchemaObject {
    protected AbstractSchemaObject() {
    }

    protected AbstractSchemaObject(String name, Schema schema) {
        super(name);
        setSchema(schema);
    }

    public Schema getSchema() {
        return (Schema) getProperty("schema");
    }

    public void setSchema(Schema schema) {
        setProperty("schema", schema);
    }
}
