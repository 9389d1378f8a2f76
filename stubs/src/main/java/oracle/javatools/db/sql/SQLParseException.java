// Stand-in for the host's SQL query parse failure (oracle.javatools.db.sql.SQLParseException).
package oracle.javatools.db.sql;

public class SQLParseException extends SQLQueryException {
    public SQLParseException(String message) {
        super(message);
    }
}
