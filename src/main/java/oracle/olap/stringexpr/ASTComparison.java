/*
 * Compares two children numerically by parsing each as a double, and returns "true" or "false".
 * Text that is not a number makes parseDouble throw, so strings cannot be compared here.
 */
package oracle.olap.stringexpr;

/**
 * ASTComparison node
 */
public class ASTComparison extends ExprNode {
    /**
     * Must be set through setOperator before getValue is called; an operator outside the six
     * handled symbols yields "false".
     */
    String operator;

    public ASTComparison(int i) {
        super(i);
    }

    public ASTComparison(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        Object obj0 = getValue(0);
        Object obj1 = getValue(1);
        double val0 = Double.parseDouble(obj0.toString());
        double val1 = Double.parseDouble(obj1.toString());
        boolean result = false;

        // Equality is numeric, so "1" and "1.0" compare equal.
        if (operator.equals("="))
            result = val0 == val1;
        else if (operator.equals("<"))
            result = val0 < val1;
        else if (operator.equals(">"))
            result = val0 > val1;
        else if (operator.equals(">="))
            result = val0 >= val1;
        else if (operator.equals("<="))
            result = val0 <= val1;
        else if (operator.equals("<>"))
            result = val0 != val1;

        return String.valueOf(result);
    }

    public void setOperator(String op) {
        operator = op;
    }
}
