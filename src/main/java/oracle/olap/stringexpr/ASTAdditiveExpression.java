/*
 * Evaluates a plus or minus node. With one child it passes that value through; with two it parses
 * both as doubles, with null read as "0", and returns the sum or difference as double text, e.g.
 * "5" and "3" with add false give "2.0".
 */
package oracle.olap.stringexpr;

/**
 * ASTAdditiveExpression node
 */
public class ASTAdditiveExpression extends ExprNode {
    /**
     * Defaults to false, so a node whose flag is never set subtracts.
     */
    private boolean add;
    
    public ASTAdditiveExpression(int i) {
        super(i);
    }

    public ASTAdditiveExpression(StringExprParser parser, int i) {
        super(parser, i);
    }
    
    public void setAdd(boolean add) {
        this.add = add;
    }
    
    @Override
    public String getValue() {
        Object obj1 = getValue(0);
        if (jjtGetNumChildren() == 1) {
            return (obj1 == null)? "0" : obj1.toString();
        } else {
            Object obj2 = getValue(1);                            
            // Non-numeric operand text makes Double.parseDouble throw NumberFormatException.
            double val = Double.parseDouble(obj1 == null? "0" : obj1.toString());
            double val2 = Double.parseDouble(obj2 == null? "0" : obj2.toString());
            if(add)
                return String.valueOf(val + val2);
            else
                return String.valueOf(val - val2);
        }        
    }
}
