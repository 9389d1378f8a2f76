/*
 * Returns the first child's value if it is not null, otherwise the second child's value, which may
 * itself be null.
 */
package oracle.olap.stringexpr;

public class ASTNvl extends ExprNode {
    
   
    public ASTNvl(int id) {
        super(id);
    }

    public ASTNvl(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public Object getValue() {
                // Both children are evaluated even when the first one is non-null.
                Object val0 = getValue(0);
                Object val1 = getValue(1);
      
        
        return val0 != null ? val0 : val1 != null ?  val1 : null;
    }
    
    
}
