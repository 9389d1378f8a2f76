/*
 * Returns its first child's value as the object it is, without converting it to text.
 */
package oracle.olap.stringexpr;

public class ASTStringExpr extends ExprNode {
    
   
    public ASTStringExpr(int id) {
        super(id);
    }

    public ASTStringExpr(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public Object getValue() {
        return getValue(0);
    }
    
}
