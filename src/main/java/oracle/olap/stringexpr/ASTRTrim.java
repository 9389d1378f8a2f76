/*
 * Removes trailing whitespace from the child's text and keeps leading whitespace.
 */
package oracle.olap.stringexpr;

public class ASTRTrim extends ExprNode {
    
   
    public ASTRTrim(int id) {
        super(id);
    }

    public ASTRTrim(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        
        
        // "\\s+$" matches only the final whitespace run, e.g. " a  " becomes " a".
        return arg0.replaceAll("\\s+$", "") ;
    }
}
