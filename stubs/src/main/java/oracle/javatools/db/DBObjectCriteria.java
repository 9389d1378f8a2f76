// Stand-in for the host's criteria of an object listing (oracle.javatools.db.DBObjectCriteria).
package oracle.javatools.db;

public class DBObjectCriteria {
    private final String schemaName;
    private final String nameLike;

    public DBObjectCriteria(String type, String schemaName, String nameLike) {
        this.schemaName = schemaName;
        this.nameLike = nameLike;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getNameLike() {
        return nameLike;
    }
}
