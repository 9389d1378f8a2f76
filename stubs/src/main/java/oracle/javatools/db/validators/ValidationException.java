// Stand-in for the host's validation failure (oracle.javatools.db.validators.ValidationException).
package oracle.javatools.db.validators;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;

public class ValidationException extends DBException {
    public ValidationException(DBObject object, String message) {
        super(object, message);
    }
}
