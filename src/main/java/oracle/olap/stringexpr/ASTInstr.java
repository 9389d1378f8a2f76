/*
 * Returns the 1-based position of the second child's text within the first child's text, e.g.
 * instr('foobar','bar') gives "4". A miss gives "0", because indexOf returns -1, and a null first
 * child also gives "0".
 */
package oracle.olap.stringexpr;

/**
 * ASTInstr node
 */
public class ASTInstr extends ExprNode {
    public ASTInstr(int i) {
        super(i);
    }

    public ASTInstr(StringExprParser parser, int i) {
        super(parser, i);
    }

    @Override
    public String getValue() {
        Object string = getValue(0);
        Object find = getValue(1);
        if (string != null)
            return String.valueOf(string.toString().indexOf(find.toString()) + 1);
        else
            return "0";
    }
}
