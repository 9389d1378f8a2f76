// Stand-in for the utility library's closure error (oracle.javatools.util.ClosureException).
package oracle.javatools.util;

public class ClosureException extends Exception {
    public ClosureException(Throwable cause) {
        super(cause);
    }
}
