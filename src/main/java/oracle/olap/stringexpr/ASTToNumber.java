/*
 * Returns the child's value as text, with no numeric conversion or validation.
 */
package oracle.olap.stringexpr;

public class ASTToNumber extends ExprNode {
    
   
    public ASTToNumber(int id) {
        super(id);
    }

    public ASTToNumber(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        return  getValue(0).toString();
    }
}
