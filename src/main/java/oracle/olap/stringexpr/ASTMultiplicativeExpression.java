/*
 * Multiplies or divides two child values as doubles, choosing by the flag set through setMultiply,
 * and passes a single child or any non-numeric operand through as text.
 */
package oracle.olap.stringexpr;

public class ASTMultiplicativeExpression extends ExprNode {
    /**
     * Defaults to false, so the node divides unless setMultiply(true) is called first.
     */
    private boolean multiply;
   

    public ASTMultiplicativeExpression(int id) {
        super(id);
    }

    public ASTMultiplicativeExpression(StringExprParser p, int id) {
        super(p, id);
    }
   

    public void setMultiply(boolean m) {
        multiply = m;
    }

    @Override
    public String getValue() {
    	  // if there is 1 child, then return the value of the child
        if (jjtGetNumChildren() == 1 )
        return getValue(0).toString();
        String value0 = getValue(0).toString();
        String value1 = getValue(1).toString();
       
        // Falls back to the left operand's text, e.g. "abc" * "2" returns "abc".
        if (!isNumeric(value0) || !isNumeric(value1))
            return getValue(0).toString();

        double arg0 = Double.parseDouble(getValue(0).toString());
        double arg1 = Double.parseDouble(getValue(1).toString());
           
        if (multiply)
            return String.valueOf(arg0 * arg1);

        // Division by zero follows double rules, so "1" / "0" gives "Infinity".
        return String.valueOf(arg0 / arg1);
    }
    
}
