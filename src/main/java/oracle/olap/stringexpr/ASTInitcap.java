/*
 * Uppercases only the first character and leaves the rest as it is, e.g. "abc" becomes "Abc" and
 * "aBC" becomes "ABC"; empty text is returned unchanged.
 */
package oracle.olap.stringexpr;

/**
 * ASTInitcap node
 */
public class ASTInitcap extends ExprNode {
    public ASTInitcap(int i) {
        super(i);
    }

    public ASTInitcap(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        if (result.isEmpty()) return result;
        result = result.substring(0, 1).toUpperCase() + result.substring(1);
        return result;
    }
}
