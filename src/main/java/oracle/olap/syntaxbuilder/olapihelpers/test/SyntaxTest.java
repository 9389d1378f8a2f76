/*
 * Collects SyntaxFormat entries in the order they are added; getSyntaxFormats returns the backing
 * list itself, so changes made through it alter this object.
 */
package oracle.olap.syntaxbuilder.olapihelpers.test;

import java.util.ArrayList;
import java.util.List;

public class SyntaxTest {

    private List<SyntaxFormat> syntaxFormats = new ArrayList<SyntaxFormat>();

    public SyntaxTest() {
    }

    public void addSyntaxFormat(SyntaxFormat s) {
        syntaxFormats.add(s);
    }

    public List<SyntaxFormat> getSyntaxFormats() {
        return syntaxFormats;
    }
}
