/*
 * Returns its only child's value as text, so the child must not evaluate to null.
 */
package oracle.olap.stringexpr;

/**
 * ASTBasicNumericExpr node
 */
public class ASTBasicNumericExpr extends ExprNode {
    public ASTBasicNumericExpr(int i) {
        super(i);
    }

    public ASTBasicNumericExpr(StringExprParser parser, int i) {
        super(parser, i);
    }
    
    @Override
    public String getValue() {
         return getValue(0).toString();     
    }
}
