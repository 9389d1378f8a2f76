/*
 * Computes the floating-point remainder of the first child's value by the second, working on text;
 * a non-numeric first value is returned unchanged.
 */
package oracle.olap.stringexpr;

public class ASTMod extends ExprNode {
  
   
    public ASTMod(int id) {
        super(id);
    }

    public ASTMod(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        String arg1 = getValue(1).toString();

        if (isNumeric(arg0)) {
            double d = Double.parseDouble(arg0);
            // A non-numeric divisor leaves d as parsed, so "7" mod "x" gives "7.0".
            if (isNumeric(arg1))
                d = d % Double.parseDouble(arg1);
            return String.valueOf(d);
        }
        return arg0;
    }
}
