// Stand-in for the host's duplicate column alias failure (oracle.javatools.db.sql.AliasInUseException).
package oracle.javatools.db.sql;

public class AliasInUseException extends SQLQueryException {
    public AliasInUseException(String message) {
        super(message);
    }
}
