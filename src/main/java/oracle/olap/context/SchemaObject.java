package oracle.olap.context;

/**
 * The schema, name and type of the object a context points at.
 */
public class SchemaObject {
    private final String schema;
    private final String objectName;
    private final String objectType;

    public SchemaObject(String schema, String objectName, String objectType) {
        this.schema = schema;
        this.objectName = objectName;
        this.objectType = objectType;
    }

    public String getSchema() {
        return schema;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getObjectType() {
        return objectType;
    }
}
