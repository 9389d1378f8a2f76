// Stand-in for the host's failure to generate DDL for an object (oracle.javatools.db.ddl.UnsupportedDDLException).
package oracle.javatools.db.ddl;

public class UnsupportedDDLException extends RuntimeException {
    public UnsupportedDDLException(String message) {
        super(message);
    }
}
