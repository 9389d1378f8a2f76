/*
 * Joins the text of its two children; if either is null the whole result is null, rather than that
 * side being dropped.
 */
package oracle.olap.stringexpr;

public class ASTConcatStringElement extends ExprNode {
    public ASTConcatStringElement(int i) {
        super(i);
    }

    public ASTConcatStringElement(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        Object op1 = getValue(0);
        Object op2 = getValue(1);
        if (op1 == null || op2 == null) {
            return null;
        }
        return op1.toString()+op2.toString();
    }
}
