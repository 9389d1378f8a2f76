package oracle.olap.stringexpr;

public class ASTTrunc extends ExprNode {
   
    /**
     * Constructor
     */
    public ASTTrunc(int id) {
        super(id);
    }

    /**
     * Constructor
     */
    public ASTTrunc(StringExprParser p, int id) {
        super(p, id);
    }

    
    /**
     * Get value of the top level operator.
     */
    @Override
    public String getValue() {
        String arg0 = getValue(0).toString();
        if (isNumeric(arg0)) {
            double d = Double.parseDouble(arg0);
            // Dropping the fraction rounds toward zero, so "-2.5" gives "-2.0". The result is
            // always double text.
            return String.valueOf(d - d % 1);
        }
        return arg0;
    }
    
}
