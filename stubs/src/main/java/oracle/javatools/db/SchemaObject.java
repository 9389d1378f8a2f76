// Stand-in for the host's schema-owned object (oracle.javatools.db.SchemaObject).
package oracle.javatools.db;

public interface SchemaObject extends SystemObject {
    Schema getSchema();

    void setSchema(Schema schema);
}
