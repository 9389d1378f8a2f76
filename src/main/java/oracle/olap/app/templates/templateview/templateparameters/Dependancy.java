/*
 * Holds one text value, set by setText and read back through getType.
 */
package oracle.olap.app.templates.templateview.templateparameters;

public class Dependancy {
    private String text;

    public void setText(String T){
        text = T;
    }
    public String getType() {
        return text;
    }
}
