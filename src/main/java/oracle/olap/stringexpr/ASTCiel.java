/*
 * Rounds numeric child text up with Math.ceil and returns it as double text, e.g.
 * "3.3333333333333335" becomes "4.0"; non-numeric text is returned unchanged.
 */
package oracle.olap.stringexpr;

/**
 * ASTCiel node
 */
public class ASTCiel extends ExprNode {
    public ASTCiel(int i) {
        super(i);
    }

    public ASTCiel(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = getValue(0).toString();
        if (isNumeric(result))
            return String.valueOf(Math.ceil(Double.parseDouble(result)));
        else
            return result;
    }
}
