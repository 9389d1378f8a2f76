// Stand-in for the host's SQL query model failure (oracle.javatools.db.sql.SQLQueryException).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBException;

public class SQLQueryException extends DBException {
    public SQLQueryException(String message) {
        super(null, message);
    }
}
