/*
 * Logical AND over child text: only "true", in any case, counts as true. Because of &&, the second
 * child is evaluated only when the first is true. A single child passes through as "true" or
 * "false".
 */
package oracle.olap.stringexpr;

/**
 * ASTAndExpr node
 */
public class ASTAndExpr extends ExprNode {
    
    public ASTAndExpr(int i) {
        super(i);
    }

    public ASTAndExpr(StringExprParser parser, int i) {
        super(parser, i);
    }
    
    @Override
    public String getValue() {
        boolean obj1 = Boolean.valueOf( getValue(0).toString() ).booleanValue();
        if (jjtGetNumChildren() == 1) {
            return String.valueOf(obj1);
        } else {
            return String.valueOf(obj1 && Boolean.valueOf( getValue(1).toString() ).booleanValue());
        }        
    }
}
