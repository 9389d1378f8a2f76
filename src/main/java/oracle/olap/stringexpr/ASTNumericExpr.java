/*
 * Passes its single child's value through as text, so the child's evaluation decides the result.
 */
package oracle.olap.stringexpr;

public class ASTNumericExpr extends ExprNode {
    
   
    public ASTNumericExpr(int id) {
        super(id);
    }

    public ASTNumericExpr(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        return  getValue(0).toString();
    }
   
}
