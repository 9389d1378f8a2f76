/*
 * Combines children with logical OR, reading each value's text through Boolean.valueOf, so only
 * "true" in any letter case counts as true.
 */
package oracle.olap.stringexpr;

public class ASTOrExpr extends ExprNode {
    
   
    public ASTOrExpr(int id) {
        super(id);
    }

    public ASTOrExpr(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
         Boolean b0 = Boolean.valueOf(getValue(0).toString());
         // A single child is normalized to "true" or "false", e.g. "yes" gives "false".
         if (jjtGetNumChildren() == 1)
              return String.valueOf(b0.booleanValue());
        
         return String.valueOf(b0 || Boolean.valueOf(getValue(1).toString()));
    }
}
