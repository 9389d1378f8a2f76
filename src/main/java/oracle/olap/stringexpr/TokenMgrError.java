package oracle.olap.stringexpr;

/**
 * Thrown when a string expression holds a character that starts no token.
 */
public class TokenMgrError extends Error {
    public TokenMgrError(String message) {
        super(message);
    }
}
