/*
 * Removes leading and trailing whitespace from the child's text; String.trim strips every
 * character up to the space code point.
 */
package oracle.olap.stringexpr;

public class ASTTrim extends ExprNode {
    
   
    public ASTTrim(int id) {
        super(id);
    }

    public ASTTrim(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        
        
        return arg0.trim() ;
    }
    
    
}
