package oracle.olap.stringexpr;

/**
 * A quoted text or a number: its value is the text without the outer quotes.
 */
public class ASTLiteral extends ExprNode {
    private String value;

    public ASTLiteral(StringExprParser parser, int i, String value) {
        super(parser, i);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "literal: " + value;
    }
}
