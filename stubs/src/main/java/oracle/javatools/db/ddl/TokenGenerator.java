// Stand-in for the host's generator of one template token (oracle.javatools.db.ddl.TokenGenerator).
package oracle.javatools.db.ddl;

public abstract class TokenGenerator {
    /** Appends the token's text to the context. */
    public abstract void generateToken(TokenContext context);

    /** The token's value where it heads a [ ] block; the block is written when it is true. */
    public Object evaluateToken(TokenContext context) {
        return Boolean.TRUE;
    }
}
