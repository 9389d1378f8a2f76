/*
 * Returns the character count of the child's text as a decimal string, e.g. "abc" gives "3".
 */
package oracle.olap.stringexpr;

/**
 * ASTLength node
 */
public class ASTLength extends ExprNode {
    public ASTLength(int i) {
        super(i);
    }

    public ASTLength(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        return String.valueOf(result.length());

    }
}
