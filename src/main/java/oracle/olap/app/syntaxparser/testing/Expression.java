package oracle.olap.app.syntaxparser.testing;

/**
 * XML bean: the expression text of a permutation.
 */
public class Expression {
    private String text;

    public Expression() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
