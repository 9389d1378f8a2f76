// Stand-in for the host's failure to find an object property (oracle.javatools.db.property.MissingPropertyException).
package oracle.javatools.db.property;

public class MissingPropertyException extends RuntimeException {
    public MissingPropertyException(String message) {
        super(message);
    }
}
