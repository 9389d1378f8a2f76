package oracle.olap.syntaxbuilder.olapihelpers.test;

/**
 * The unformatted text of a syntax format case.
 */
public class Unformatted {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
