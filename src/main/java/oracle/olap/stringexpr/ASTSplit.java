/*
 * Splits the first child's text into a list of strings around a regular expression given by the
 * second child, after stripQuotes has removed surrounding single quotes.
 */
package oracle.olap.stringexpr;

import java.util.Arrays;

public class ASTSplit extends ExprNode {
    
   
    public ASTSplit(int id) {
        super(id);
    }

    public ASTSplit(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public Object getValue() {
        String arg0 = getValue(0).toString();
        String pat = getValue(1).toString();
        pat = stripQuotes(pat);
 
        // String.split drops trailing empty strings, e.g. "a,b,," split on "," gives [a, b].
        return Arrays.asList(arg0.split(pat));
    }    

}
