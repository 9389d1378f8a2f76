/*
 * Removes only leading whitespace with a regex and leaves trailing spaces, e.g. " abc " becomes
 * "abc ".
 */
package oracle.olap.stringexpr;

/**
 * ASTLTrim node
 */
public class ASTLTrim extends ExprNode {
    public ASTLTrim(int i) {
        super(i);
    }

    public ASTLTrim(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        return result.replaceAll("^\\s+","");  //left trim
    }
}
