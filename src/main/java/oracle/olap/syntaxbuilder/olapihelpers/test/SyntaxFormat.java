/*
 * Holds one Formatted and one Unformatted value side by side; each starts null and is read or
 * replaced through its own getter and setter.
 */
package oracle.olap.syntaxbuilder.olapihelpers.test;

public class SyntaxFormat {

    private Formatted formatted;
    private Unformatted unformatted;

    public void setFormatted(Formatted f) {
        formatted = f;
    }

    public Formatted getFormatted() {
        return formatted;
    }

    public void setUnformatted(Unformatted u) {
        unformatted = u;
    }

    public Unformatted getUnformatted() {
        return unformatted;
    }

}
