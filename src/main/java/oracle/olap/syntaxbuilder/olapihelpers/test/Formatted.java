package oracle.olap.syntaxbuilder.olapihelpers.test;

/**
 * The expected formatted text of a syntax format case.
 */
public class Formatted {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
