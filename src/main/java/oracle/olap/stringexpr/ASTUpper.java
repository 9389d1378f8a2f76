/*
 * Upper-cases the child's text with String.toUpperCase, which applies the default locale's rules.
 */
package oracle.olap.stringexpr;

public class ASTUpper extends ExprNode {
    
   
    public ASTUpper(int id) {
        super(id);
    }

    public ASTUpper(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        
        
        return arg0.toUpperCase();
    }
}
