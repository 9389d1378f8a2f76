/*
 * A tree node type with constructors only; all of its behaviour comes from SimpleNode.
 */
package oracle.olap.stringexpr;

public class ASTStart extends SimpleNode {
    

    public ASTStart(int id) {
        super(id);
    }

    public ASTStart(StringExprParser p, int id) {
        super(p, id);
    }
 
}
