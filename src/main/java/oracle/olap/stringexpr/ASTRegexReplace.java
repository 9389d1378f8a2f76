/*
 * Replaces every match of the second child's text, used as a regular expression, in the first
 * child's text with the third child's text.
 */
package oracle.olap.stringexpr;

public class ASTRegexReplace extends ExprNode {
    
   
    public ASTRegexReplace(int id) {
        super(id);
    }

    public ASTRegexReplace(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
                String arg0 = getValue(0).toString();
                String arg1 = getValue(1).toString();
                String arg2 = getValue(2).toString();
      
        
        // In the replacement text, "$" and backslash have special meaning under String.replaceAll.
        return  arg0.replaceAll(arg1, arg2) ;
    }
}
