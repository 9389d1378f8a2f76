/*
 * Chooses by the first child: if it is not null the second child's value is returned, otherwise
 * the third child's value.
 */
package oracle.olap.stringexpr;

public class ASTNvl2 extends ExprNode {
    
   
    public ASTNvl2(int id) {
        super(id);
    }

    public ASTNvl2(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public Object getValue() {
                // All three children are evaluated before the choice is made.
                Object val0 = getValue(0);
                Object val1 = getValue(1);
                Object val2 = getValue(2);
      
        
        return val0 != null ? val1 : val2 != null ? val2 : null;
    }
    
    
}
