package oracle.olap.stringexpr;

/**
 * ASTDecode node
 */
public class ASTDecode extends ExprNode {
    public ASTDecode(int i) {
        super(i);
    }

    public ASTDecode(StringExprParser parser, int i) {
        super(parser, i);
    }

    /**
     * Compares child 0, as a string, with the search values at odd positions and returns the
     * result that follows the first match.
     */
    @Override
    public Object getValue() {
        int count = jjtGetNumChildren();
        Object val = getValue(0);
        // A null input returns null without looking at the default.
        if (val == null)
            return null;
        String firstValue = val.toString();

        for (int i=1; i < count; i=i+2) {
            Object obj2 = getValue(i);
            String secondValue = obj2.toString();
            if (i+1 < count) {  // if a result value follows the search value
                Object obj3 = getValue(i + 1);
                if (firstValue.equals(secondValue)) {
                    // The result object is returned as is, so lists and other non-string values
                    // pass through.
                    return obj3;
                }
            }
        }

        // if there is no match and there is an even number of parameters then return last parameter
        if ((count % 2) == 0) {
            // For example, decode('Z','Y','Year','Q','Quarter','default') has 6 children, so
            // 'default' is returned.
            return getValue(count - 1);
        } else {
            return null;
        }
    }
}
