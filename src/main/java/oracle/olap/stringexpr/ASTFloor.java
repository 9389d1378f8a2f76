/*
 * Rounds numeric child text down with Math.floor and returns it as double text, e.g.
 * "-3.3333333333333335" becomes "-4.0".
 */
package oracle.olap.stringexpr;

/**
 * ASTFloor node
 */
public class ASTFloor extends ExprNode {
    public ASTFloor(int i) {
        super(i);
    }

    public ASTFloor(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        if (isNumeric(result))
            return String.valueOf(Math.floor(Double.parseDouble(result)));
        else
            return result;  // non-numeric input is returned unchanged
    }
}
