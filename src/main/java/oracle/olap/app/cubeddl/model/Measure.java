/*
 * Holds a measure name and optional calculation text, with the surrounding quotes removed.
 */
package oracle.olap.app.cubeddl.model;

public class Measure {

    private String name;
    private String calcSyntax;

    public Measure(String name) {
        this.name = name;
    }

    /**
     * Removes at most one leading and one trailing double quote, then at most one leading and one
     * trailing single quote, each checked on its own. Example: "'a+b'" wrapped in double quotes
     * becomes a+b.
     */
    public Measure(String name, String calcSyntax) {
        this.name = name;
        if (calcSyntax != null) {
            if (calcSyntax.startsWith("\""))
                calcSyntax = calcSyntax.substring(1, calcSyntax.length());

            if (calcSyntax.endsWith("\""))
                calcSyntax = calcSyntax.substring(0, calcSyntax.length() - 1);

            if (calcSyntax.startsWith("'"))
                calcSyntax = calcSyntax.substring(1, calcSyntax.length());

            if (calcSyntax.endsWith("'"))
                calcSyntax = calcSyntax.substring(0, calcSyntax.length() - 1);
        }
        this.calcSyntax = calcSyntax;
    }

    public String getName() {
        return name;
    }

    public String getCalcSyntax() {
        return calcSyntax;
    }
}
