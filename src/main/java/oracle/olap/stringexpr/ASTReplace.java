package oracle.olap.stringexpr;

public class ASTReplace extends ExprNode {
    
   
    public ASTReplace(int id) {
        super(id);
    }

    public ASTReplace(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
                String arg0 = getValue(0).toString();
                String arg1 = getValue(1).toString();
                String arg2 = getValue(2).toString();
      
        
        // arg1 and arg2 are treated as literal text, not as regular expressions.
        return  arg0.replace(arg1, arg2) ;
    }
}
