// Stand-in for the host's validator of schema objects (oracle.javatools.db.validators.SchemaObjectValidator).
package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

public class SchemaObjectValidator<T extends SchemaObject> extends DBObjectValidator<T> {
    public SchemaObjectValidator(DBObjectProvider provider) {
        super(provider);
    }
}
