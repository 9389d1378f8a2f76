/*
 * Converts the child's value to text, dropping the zero fraction of whole-number doubles, so "3.0"
 * becomes "3" while "3.5" stays as it is.
 */
package oracle.olap.stringexpr;

public class ASTToChar extends ExprNode {
    
   
    public ASTToChar(int id) {
        super(id);
    }

    public ASTToChar(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        // Text such as "3" has no ".0" tail and counts as floating, so it is returned unchanged.
        if (isNumeric( arg0  ))
             return isFloating(arg0) ? getValue(0).toString() : arg0.substring(0, arg0.indexOf("."));
        
        return getValue(0).toString();
    }
}
