// Stand-in for the host's SQL query clause failure (oracle.javatools.db.sql.SQLQueryClauseException).
package oracle.javatools.db.sql;

public class SQLQueryClauseException extends SQLQueryException {
    public SQLQueryClauseException(String message) {
        super(message);
    }
}
