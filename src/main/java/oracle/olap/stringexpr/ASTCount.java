/*
 * Counts its child's value: a List gives its size, a String gives 1, and anything else, including
 * null, gives "0". Example: a list holding "state" and "city" gives "2".
 */
package oracle.olap.stringexpr;

import java.util.List;

/**
 * ASTCount node
 */
public class ASTCount  extends ExprNode {
    public ASTCount(int i) {
        super(i);
    }

    public ASTCount(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        String result = "0";
        Object obj = getValue(0);
        if (obj instanceof List)
            result = String.valueOf(((List)obj).size());
        if (obj instanceof String)
            result = "1";
        return result;
    }
}
