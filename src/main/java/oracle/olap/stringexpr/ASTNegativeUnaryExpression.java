/*
 * Negates the child's numeric value when the negative flag is set, and returns non-numeric text
 * unchanged.
 */
package oracle.olap.stringexpr;

public class ASTNegativeUnaryExpression extends ExprNode {
   
	/**
	 * Defaults to false, so without setNegative(true) a numeric child is only reformatted as
	 * double text, e.g. "5" becomes "5.0".
	 */
	private boolean negative;

    public ASTNegativeUnaryExpression(int id) {
        super(id);
    }

    public ASTNegativeUnaryExpression(StringExprParser p, int id) {
        super(p, id);
    }
       
   
    public void setNegative(boolean n) {
        negative = n;
    }

    @Override
    public String getValue() {
        String val0 = getValue(0).toString();
        if (isNumeric(val0)) { 
            double d = Double.parseDouble(val0);
            return String.valueOf(negative? -d: d);
        }
        
        return getValue(0).toString();
    }
}
