// Stand-in for the host's provider of database objects (oracle.javatools.db.DBObjectProvider).
package oracle.javatools.db;

import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.validators.ValidationException;

public interface DBObjectProvider {
    DBObjectFactory getObjectFactory();

    DiffEngine getDiffEngine();

    void validateName(String type, String name) throws InvalidNameException;

    Schema getDefaultSchema() throws DBException;

    Schema getSchema(String name);

    String getInternalName(String externalName);

    String getUniqueName(String type, Schema schema, String baseName) throws DBException;

    DDLGenerator getDDLGenerator();

    DatabaseDescriptor getDescriptor();

    void validateObjectProperty(DBObject original, DBObject updated, String property) throws ValidationException;
}
