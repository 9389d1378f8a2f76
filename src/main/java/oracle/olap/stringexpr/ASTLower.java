/*
 * Lowercases the child's text with String.toLowerCase, which uses the default locale's rules, e.g.
 * "ABC" becomes "abc".
 */
package oracle.olap.stringexpr;

/**
 * ASTLower node
 */
public class ASTLower extends ExprNode {
    public ASTLower(int i) {
        super(i);
    }

    public ASTLower(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        return result.toLowerCase();
    }
}
