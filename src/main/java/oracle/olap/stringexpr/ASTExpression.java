/*
 * Returns its only child's value without converting it to text, so Lists and other objects reach
 * the enclosing node intact.
 */
package oracle.olap.stringexpr;

/**
 * ASTExpression node
 */
public class ASTExpression extends ExprNode {
    public ASTExpression(int i) {
        super(i);
    }

    public ASTExpression(StringExprParser parser, int i) {
        super(parser, i);
    }
   
    @Override
    public Object getValue() {
         return getValue(0);     
    }
}
